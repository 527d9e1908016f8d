package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.SignUpBean;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;

public interface SignUpContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getCode(String phone, String device, String pwd, String fresh);

        void signUp(String phone, String code, String pwd, String fresh);

        void login(String phone, String pwd);
    }

    interface View extends BaseContract.BaseView {
        void getCodeSus(SignUpCodeBean bean, String fresh);

        void signUpSus(SignUpBean bean);

        void loginSus(LoginBean loginBean);
    }

}
