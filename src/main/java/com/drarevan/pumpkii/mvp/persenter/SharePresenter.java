/*
 * Backs the sharing screen with three server calls: one lists receptions, one lists shares, and
 * one deletes a share. Each method packs its arguments into a Gson JsonObject, posts it as a JSON
 * RequestBody through HttpManager's service on the io scheduler, delivers results on the Android
 * main thread, and hands the subscription to addSubscribe from RxPresenter. Every success handler
 * checks the reply the same way: a null reply or null code gives showError(-2, "System error"),
 * the success code goes to the matching view callback, and any other code shows the server message
 * or a fixed fallback. Stream errors go to showError with -4.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.ShareContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginsBean;
import com.drarevan.pumpkii.mvp.model.ReceptionBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SharePresenter extends RxPresenter<ShareContract.View> implements ShareContract.Presenter {


    /**
     * Requests one page of receptions for mid; page and size go into the body as JSON numbers in
     * insertion order, e.g. ("m1", 2, 20) posts {"mid":"m1","page":2,"size":20}.
     */
    @Override
    public void getShareReceptionList(String mid, int page, int size) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid", mid);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("size", size);


        // The body is the JsonObject's compact JSON text, sent with the UTF-8 JSON media type.
        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        // The call runs on the io scheduler and disposal also happens there; observeOn moves the
        // callbacks to the main thread, where the view can be updated. The resulting Disposable is
        // handed to addSubscribe.
        addSubscribe(HttpManager.getHttpService().getReceptions(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<ReceptionBean>() {
                    @Override
                    public void accept(ReceptionBean receptionBean) throws Exception {
                        // BaseConsumer's own accept runs before the checks below.
                        super.accept(receptionBean);
                        // A null reply and a null code both end here with the same -2 error, so
                        // the equals call below never sees a null code.
                        if (receptionBean == null) {
                            mView.showError(-2, "System error");
                            return;
                        }
                        if (receptionBean.getCode() == null) {
                            mView.showError(-2, "System error");
                            return;
                        }

                        // Only an exact match with Constants.CODE_SUCCESS reaches the success
                        // callback; every other code takes the error path.
                        if (receptionBean.getCode().equals(Constants.CODE_SUCCESS)) {
                            mView.getShareReceptionListSus(receptionBean);
                        } else {
                            // A failed reply without a message still reports -2, with fixed text
                            // in place of the null message.
                            if (receptionBean.getMessage() == null) {
                                mView.showError(-2, "System Error");
                                return;
                            }
                            mView.showError(-2, receptionBean.getMessage());
                        }
                    }

                    // BaseConsumer's token-error hook: the view is told first, then cancelCurrent
                    // is called on the presenter.
                    @Override
                    public void tokenError() {
                        mView.inTokenError();
                        cancelCurrent();
                    }
                }
                        , new Consumer<Throwable>() {
                            // Any error emitted by the stream lands here with code -4; getMessage
                            // may be null, which the log line prints as "null---".
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.showError(-4, throwable.getMessage());
                                Log.i("tang", throwable.getMessage() + "---");
                            }
                        }, new Action() {
                            // The completion action does nothing; results are handled only in the
                            // two consumers above.
                            @Override
                            public void run() throws Exception {

                            }
                        }));


    }

    /**
     * Same body shape and reply checks as getShareReceptionList, but posted to getShares, decoded
     * as LoginsBean and delivered through getShareListSus.
     */
    @Override
    public void getShareList(String mid, int page, int size) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid", mid);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("size", size);


        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().getShares(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<LoginsBean>() {
                    @Override
                    public void accept(LoginsBean loginsBean) throws Exception {
                        super.accept(loginsBean);
                        if (loginsBean == null) {
                            mView.showError(-2, "System error");
                            return;
                        }
                        if (loginsBean.getCode() == null) {
                            mView.showError(-2, "System error");
                            return;
                        }

                        if (loginsBean.getCode().equals(Constants.CODE_SUCCESS)) {
                            mView.getShareListSus(loginsBean);
                        } else {
                            if (loginsBean.getMessage() == null) {
                                mView.showError(-2, "System Error");
                                return;
                            }
                            mView.showError(-2, loginsBean.getMessage());
                        }
                    }

                    @Override
                    public void tokenError() {
                        mView.inTokenError();
                        cancelCurrent();
                    }
                }
                        , new Consumer<Throwable>() {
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

    /**
     * Body keys differ from the parameter names: deviceNo goes under "deviceno" and friendId under
     * "friend", e.g. ("m1", "f2", "d3") posts {"mid":"m1","deviceno":"d3","friend":"f2"}.
     */
    @Override
    public void deleteShare(String mid, String friendId, String deviceNo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid", mid);
        jsonObject.addProperty("deviceno", deviceNo);
        jsonObject.addProperty("friend", friendId);

        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().deleteShare(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Base>() {
                    @Override
                    public void accept(Base base) throws Exception {
                        super.accept(base);
                        if (base == null) {
                            mView.showError(-2, "System error");
                            return;
                        }
                        if (base.getCode() == null) {
                            mView.showError(-2, "System error");
                            return;
                        }

                        // Only the success code reaches deleteShareSus, which receives the whole
                        // Base reply.
                        if (base.getCode().equals(Constants.CODE_SUCCESS)) {
                            mView.deleteShareSus(base);
                        } else {
                            if (base.getMessage() == null) {
                                mView.showError(-2, "System Error");
                                return;
                            }
                            mView.showError(-2, base.getMessage());
                        }
                    }

                    @Override
                    public void tokenError() {
                        mView.inTokenError();
                        cancelCurrent();
                    }
                }
                        , new Consumer<Throwable>() {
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
