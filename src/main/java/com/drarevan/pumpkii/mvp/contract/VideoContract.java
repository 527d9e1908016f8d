/*
 * MVP contract whose presenter posts a JSON interaction record through addFoot. The view adds no
 * callbacks.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;

public interface VideoContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void addFoot(String json);
    }

    interface View extends BaseContract.BaseView {
    }

}
