/*
 * MVP contract for signing in with a username and password. On success the presenter hands the
 * LoginBean to the view.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;

public interface SignInContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void login(String username, String pwd);
    }

    interface View extends BaseContract.BaseView {

        void loginSus(LoginBean loginBean);
    }

}
