/*
 * MVP contract for unbinding a device. The presenter takes the request as one string, and the view
 * receives the Base reply.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;

public interface UnpairContact {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void unpair(String params);
    }

    interface View extends BaseContract.BaseView {
        void unpairSus(Base base);
    }

}
