/*
 * Sends an unpair request by posting a JSON string built by the caller through HttpManager's
 * unpair endpoint on the io scheduler, and handles the reply on the main thread. A success code
 * goes to unpairSus; a null code, or a failure without a message, gives showError(-3, "System
 * Error"), and a failure with a message shows that message, also with -3. Stream errors give -4,
 * and a token error tells the view and then calls cancelCurrent.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.UnpairContact;
import com.drarevan.pumpkii.mvp.model.Base;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UnpairPresenter extends RxPresenter<UnpairContact.View> implements UnpairContact.Presenter {

    @Override
    public void unpair(String  params) {

        RequestBody body = RequestBody.create(params, MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().unpair(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Base>(){
                    @Override
                    public void accept(Base base) throws Exception {
                        if (base.getCode() == null) {
                            mView.showError(-3, "System Error");
                            return;
                        }

                        if (base.getCode().equals(Constants.CODE_SUCCESS)) {
                            mView.unpairSus(base);
                        } else {
                            if (base.getMessage() == null) {
                                mView.showError(-3, "System Error");
                                return;
                            }
                            // Server messages use -3 here, where the share presenters use -2.
                            mView.showError(-3, base.getMessage());
                        }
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

                    }
                }));

    }
}
