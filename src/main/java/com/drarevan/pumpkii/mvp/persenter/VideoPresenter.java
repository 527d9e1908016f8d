/*
 * Posts a caller-built JSON record through the addFoot endpoint and does not update the view on
 * success. The reply is handled only by BaseConsumer's own accept logic. A token failure tells the
 * view and cancels the current request, and a failed request is shown as error -4.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.VideoContract;
import com.drarevan.pumpkii.mvp.model.Base;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoPresenter extends RxPresenter<VideoContract.View> implements VideoContract.Presenter {
    @Override
    public void addFoot(String json) {
        // json is sent verbatim as a UTF-8 application/json body, so its content and format are
        // the caller's responsibility.
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        // Same threading as in UpdatePwdPresenter: the call runs on the IO scheduler and results
        // come back on the main thread.
        addSubscribe(HttpManager.getHttpService().addFoot(requestBody)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumer<Base>() {
                            @Override
                            public void accept(Base base) throws Exception {
                                // Only the base class handling runs for the reply; nothing here is
                                // forwarded to the view.
                                super.accept(base);

                            }

                            @Override
                            public void tokenError() {
                                mView.inTokenError();
                                cancelCurrent();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.showError(-4, throwable.getMessage());
                                Log.i("tang", throwable.getMessage() + "---");
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                //完成
                            }
                        })
        );
    }
}
