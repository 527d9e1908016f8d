/*
 * MVP contract for sharing a device with another user. shareUser searches by account number, and
 * share sends mid, friend and deviceNo. Each call has its own view callback.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginsBean;

/**
 * 分享找好友
 */

public interface ShareFindContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void shareUser(String mid, String accountNumber);
        void share(String mid, String friend, String deviceNo);
    }

    interface View extends BaseContract.BaseView {
        void shareUserSus(LoginsBean loginsBean);
        void shareSus(Base base);
    }

}
