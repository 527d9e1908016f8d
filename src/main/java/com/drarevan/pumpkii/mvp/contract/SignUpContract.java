/*
 * MVP contract for registration: request a code by phone or email, register the account, and log
 * in. Each of the three steps has its own view callback.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.SignUpBean;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;

public interface SignUpContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getCode(String phone, String email, String mode, String type);

        void signUp(String account, String code, String mode, String pwd);

        void login(String phone, String pwd);
    }

    interface View extends BaseContract.BaseView {
        /**
         * It also receives a mode string, which matches the mode parameter of getCode.
         */
        void getCodeSus(SignUpCodeBean bean, String mode);

        void signUpSus(SignUpBean bean);

        void loginSus(LoginBean loginBean);
    }

}
