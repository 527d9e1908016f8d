package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginsBean;

/**
 * 分享找好友
 */

public interface ShareFindContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void shareUser(String phone, String deviceId);
        void share(String deviceId, String shareId, String userId);
    }

    interface View extends BaseContract.BaseView {
        void shareUserSus(LoginsBean loginBean);
        void shareSus(Base base);
    }

}
