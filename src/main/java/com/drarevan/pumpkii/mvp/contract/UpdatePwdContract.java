/*
 * MVP contract for requesting a code in the password update flow. Its getCode and getCodeSus have
 * the same signatures as in SignUpContract.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;

public interface UpdatePwdContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void getCode(String phone, String email, String mode, String type);


    }

    interface View extends BaseContract.BaseView {
        void getCodeSus(SignUpCodeBean bean, String mode);
    }

}
