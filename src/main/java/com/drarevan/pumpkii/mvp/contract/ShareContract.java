/*
 * MVP contract for device sharing. It pages through the shares user mid has made and the shares
 * made to mid, and it deletes a share by friend and device number.
 */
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
        void getShareList(String mid, int page, int size);
        void getShareReceptionList(String mid, int page, int size);
        void deleteShare(String mid, String friendId,String deviceNo);
    }

    interface View extends BaseContract.BaseView {
        /**
         * Sent shares arrive as LoginsBean and received shares as ReceptionBean, so the two lists
         * have different model types.
         */
        void getShareListSus(LoginsBean loginsBean);
        void getShareReceptionListSus(ReceptionBean receptionBean);
        void deleteShareSus(Base base);
    }

}
