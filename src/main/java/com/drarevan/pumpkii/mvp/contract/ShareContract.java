package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginsBean;
import com.drarevan.pumpkii.mvp.model.ReceptionBean;

/**
 * 分享
 */

public interface ShareContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getShareList(String deviceId, int page, int pagesize);
        void getShareReceptionList(String deviceId, int page, int pagesize);
        void deleteShare(String userId, String shareId,String deviceId);
    }

    interface View extends BaseContract.BaseView {
        void getShareListSus(LoginsBean loginBean);
        void getShareReceptionListSus(ReceptionBean base);
        void deleteShareSus(Base base);
    }

}
