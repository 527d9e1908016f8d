/*
 * Fetches the device list for a member id and routes the reply by its status code. The reply is
 * logged as JSON first. A success code goes to seeDeviceListSus, and the codes "0004", "0005" and
 * "0403" are all handled as token errors. Any other code shows the server message with -3, and a
 * transport failure shows -4.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.google.gson.Gson;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.DeviceContract;
import com.drarevan.pumpkii.mvp.model.DeviceListModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DevicePresenter extends RxPresenter<DeviceContract.View> implements DeviceContract.Presenter{
    /**
     * Log tag for the JSON dump of each reply in accept.
     */
    private static final String TAG = "DevicePresenter";
    @Override
    public void seeDeviceList(String mid) {


        // mid is passed straight to showDeviceList with no local check. The call runs on io and
        // delivers on the main thread.
        addSubscribe(HttpManager.getHttpService()
                .showDeviceList(mid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<DeviceListModel>() {
                    @Override
                    public void accept(DeviceListModel deviceListModel) throws Exception {
                        Log.i(TAG, "accept: "+new Gson().toJson(deviceListModel));
                        // A switch on a String matches with equals, so a code must match exactly:
                        // "0004" hits the token branch, but "4" falls to default.
                        switch(deviceListModel.getCode()){
                            case Constants.CODE_SUCCESS:
                                mView.seeDeviceListSus(deviceListModel);
                                break;
                            // 以下代码均按 token 异常处理
                            case "0004":
                                mView.inTokenError();
                                break;
                            case "0005":
                                mView.inTokenError();
                                break;
                            case "0403":
                                mView.inTokenError();
                                break;
                            default:
                                mView.showError(-3,deviceListModel.getMessage());
                                break;
                        }
                    }

                    @Override
                    public void tokenError() {
                        mView.inTokenError();
                        // Cancels after notifying the view, so this request delivers nothing
                        // further.
                        cancelCurrent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showError(-4,throwable.getMessage());
                    }
                }));

    }
}
