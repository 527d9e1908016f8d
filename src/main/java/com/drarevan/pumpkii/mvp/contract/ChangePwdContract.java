/*
 * MVP contract for changing user mid's password from oldPwd to newPwd. On success the view
 * receives a LoginBean.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;

public interface ChangePwdContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void changePwd(String mid, String oldPwd, String newPwd);


    }

    interface View extends BaseContract.BaseView {

        void changePwdSus(LoginBean loginBean);
    }

}
