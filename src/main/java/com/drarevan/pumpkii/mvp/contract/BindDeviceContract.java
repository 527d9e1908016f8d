/*
 * MVP contract for binding a device. The presenter takes the request as a JSON string, and the
 * view receives the server's Base reply.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;

public interface BindDeviceContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void bind(String json);
    }

    interface View extends BaseContract.BaseView {
        void bindSus(Base base);
    }

}
