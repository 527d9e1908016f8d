package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;

public interface AccountContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void updateUerInfo(String userId, String url);
        void updateUserHeader(String userId, String url);

    }

    interface View extends BaseContract.BaseView {
        void updateUserInfoSus(LoginBean loginBean);
        void updateUserHeaderSus(Base base);

    }

}
