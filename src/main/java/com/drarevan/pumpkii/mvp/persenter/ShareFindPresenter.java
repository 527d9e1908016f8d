/*
 * Finds another user and shares a device with them. shareUser posts mid and accountnumber to the
 * searchUser endpoint and passes the LoginsBean it gets back to shareUserSus. share posts mid,
 * deviceno and friend and reports success through shareSus. Both handle replies the same way:
 * every server-side failure reaches the view as -2, and a throwable as -4. A token error notifies
 * the view and cancels the current request.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.ShareFindContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginsBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Describe: 发现分享
 *
 */
public class ShareFindPresenter extends RxPresenter<ShareFindContract.View> implements ShareFindContract.Presenter{
    /**
     * shareUser makes only the searchUser call; the share endpoint is called only from share.
     */
    @Override
    public void shareUser(String mid, String accountNumber) {


        // accountNumber goes under the key "accountnumber", the same key the reset and sign-in
        // bodies use.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid",mid);
        jsonObject.addProperty("accountnumber",accountNumber);
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));

        addSubscribe(HttpManager.getHttpService()
                .searchUser(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<LoginsBean>() {
                    @Override
                    public void accept(LoginsBean loginsBean) throws Exception {
                        // The inherited accept runs before the null check below.
                        super.accept(loginsBean);
                        // A null reply, a null code and a server message all map to -2 here, so
                        // the view cannot tell them apart by number. Only the text differs:
                        // "System error", "System Error" or the server's own message.
                        if (loginsBean==null) {
                            mView.showError(-2,"System error");
                            return;
                        }
                        if (loginsBean.getCode()==null) {
                            mView.showError(-2,"System error");
                            return;
                        } else {
                            if (loginsBean.getCode().equals(Constants.CODE_SUCCESS)) {
                                mView.shareUserSus(loginsBean);
                            } else {
                                if (loginsBean.getMessage() == null) {
                                    mView.showError(-2,"System Error");
                                    return;
                                }
                                mView.showError(-2,  loginsBean.getMessage());
                            }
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
                        Log.i("dev", throwable.getMessage() + "---");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }));
    }

    /**
     * The parameters come in the order mid, friend, deviceNo, while the body keys are mid,
     * deviceno and friend. Callers must pass the friend value second.
     */
    @Override
    public void share(String mid, String friend, String deviceNo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid",mid);
        jsonObject.addProperty("deviceno",deviceNo);
        jsonObject.addProperty("friend",friend);
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));

        addSubscribe(HttpManager.getHttpService()
                .share(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Base>() {
                    @Override
                    public void accept(Base base) throws Exception {
                        super.accept(base);
                        if (base==null) {
                            mView.showError(-2,"System error");
                            return;
                        }
                        if (base.getCode()==null) {
                            mView.showError(-2,"System error");
                            return;
                        } else {
                            // Example: a reply with CODE_SUCCESS goes to shareSus. Code "x" with
                            // message "busy" gives showError(-2, "busy"), and code "x" with no
                            // message gives showError(-2, "System Error").
                            if (base.getCode().equals(Constants.CODE_SUCCESS)) {
                                mView.shareSus(base);
                            } else {
                                if (base.getMessage() == null) {
                                    mView.showError(-2,"System Error");
                                    return;
                                }
                                mView.showError(-2,  base.getMessage());
                            }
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
                        // -4 marks a failure that produced no usable reply, such as a network or
                        // parsing error; the message may be null.
                        mView.showError(-4, throwable.getMessage());
                        Log.i("dev", throwable.getMessage() + "---");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }));
    }
}
