/*
 * MVP contract for loading the device list of user mid. seeDeviceListSus delivers the resulting
 * DeviceListModel to the view.
 */
package com.drarevan.pumpkii.mvp.contract;

import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.model.DeviceListModel;

public interface DeviceContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void seeDeviceList(String mid);
    }

    interface View extends BaseContract.BaseView {

        void seeDeviceListSus(DeviceListModel deviceListModel);
    }

}
