/*
 * MVP contract for account edits. The presenter sends a new nickname or avatar path for user mid.
 * The view gets a LoginBean for the nickname change and a Base for the avatar change.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;

public interface AccountContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void updateUserInfo(String mid, String nickname);
        void updateUserHeader(String mid, String photoPath);

    }

    interface View extends BaseContract.BaseView {
        void updateUserInfoSus(LoginBean loginBean);
        void updateUserHeaderSus(Base base);

    }

}
