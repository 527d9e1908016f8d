/*
 * MVP contract for the forgotten-password flow. The presenter submits account, new password and
 * code, and can also log in. The view has a separate callback for each of these two steps.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;

public interface CommitNewPwdContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void commitNewPwd(String account, String pwd, String code);

        void login(String name, String pwd);
    }

    interface View extends BaseContract.BaseView {
        void commitPwdSus(Base base);
        void loginSus(LoginBean loginBean);
    }

}
