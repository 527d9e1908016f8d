/*
 * MVP contract for sending feedback. The presenter takes the content, contact, user id mid and
 * type, and the view receives the Base reply.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.Base;

public interface FbContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void sendFb(String content, String contact, String mid, String type);
    }

    interface View extends BaseContract.BaseView {

        void sendFbSus(Base base);
    }

}
