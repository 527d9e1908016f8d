/*
 * Submits a feedback message. sendFb packs type, mid, content and contact into a JSON body and
 * posts it, then maps the reply. Success goes to sendFbSus. A missing code or message gives -3
 * with "System Error", a message from the server gives -2, and a throwable gives -4. The
 * token-error callback informs the view and cancels the current request.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.FbContract;
import com.drarevan.pumpkii.mvp.model.Base;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Describe: 意见反馈
 *
 */
public class FbPresenter extends RxPresenter<FbContract.View> implements FbContract.Presenter{

    public static String SIGN_UP_MODE_EMAIL = "email";
    public static String SIGN_UP_MODE_PHONE = "phone";
    @Override
    public void sendFb(String content, String contact, String mid, String type) {

        // fconcent and fphone are the keys the server receives for content and contact. A null
        // argument becomes a JSON null in the body.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("mid",mid);
        jsonObject.addProperty("fconcent",content);
        jsonObject.addProperty("fphone",contact);

        // The whole request body, contact value included, is written to the log.
        Log.i("dev", "request sign up code:::" + jsonObject.toString());
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService()
                .sendFb(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Base>() {
                    @Override
                    public void accept(Base base) throws Exception {
                        // The inherited accept runs before the code checks below.
                        super.accept(base);
                        if (base.getCode()==null) {
                            mView.showError(-3,"System Error");
                            return;
                        } else {

                            // Example: a code equal to CODE_SUCCESS goes to sendFbSus. Any other
                            // code with message "x" reaches the view as showError(-2, "x").
                            if (base.getCode().equals(Constants.CODE_SUCCESS)) {
                                mView.sendFbSus(base);
                            } else {
                                if (base.getMessage() == null) {
                                    mView.showError(-3,"System Error");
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
