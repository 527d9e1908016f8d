/*
 * Sends a request for a verification code used when changing a password and reports the outcome to
 * the bound view. getCode builds a JSON body and posts it on an IO thread. The parsed
 * SignUpCodeBean is delivered on the main thread, where it becomes either a success call or one of
 * several error codes passed to showError. The subscription is handed to the inherited
 * addSubscribe, and a token failure tells the view and calls cancelCurrent.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.UpdatePwdContract;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdatePwdPresenter extends RxPresenter<UpdatePwdContract.View>  implements UpdatePwdContract.Presenter {

    /**
     * Mode values compared against the mode argument; only an exact match on the email value
     * selects the email address.
     */
    public static String SIGN_UP_MODE_EMAIL  = "email";
    public static String SIGN_UP_MODE_PHONE  = "phone";

    public String  signUpMode = SIGN_UP_MODE_EMAIL;

    @Override
    public void getCode(String phone, String email,final String mode,String type) {
        JsonObject jsonObject = new JsonObject();
        if (mode.equals(SIGN_UP_MODE_EMAIL)){
            jsonObject.addProperty("accountnumber",email);
        }else {
            jsonObject.addProperty("accountnumber",phone);
        }
        jsonObject.addProperty("mode",mode);
        jsonObject.addProperty("type","modifypassword");
        jsonObject.addProperty("vendor", "Pumpkii");
        Log.i("tang", "request sign up code:::"+jsonObject.toString());
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        // The network call runs on the IO scheduler and the callbacks run on the Android main
        // thread, so the view methods below are called on the UI thread.
        addSubscribe(HttpManager.getHttpService().getSignUpCode(requestBody)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseConsumer<SignUpCodeBean>() {
                            @Override
                            public void accept(SignUpCodeBean signUpCodeBean) throws Exception {
                                // Error codes given to the view: -1 when the reply, its code or
                                // its message is missing, and -2 with the server's own message
                                // when the code is not the success value; -4 is used below for a
                                // failed request.
                                if (signUpCodeBean == null){
                                    mView.showError(-1,"Server error");
                                }else {
                                    if (signUpCodeBean.getCode() == null){
                                        mView.showError(-1,"Server error");
                                        return;
                                    }else if (signUpCodeBean.getCode().equals(Constants.CODE_SUCCESS)){
                                        mView.getCodeSus(signUpCodeBean,mode);
                                    }else {
                                        if (signUpCodeBean.getMessage() == null){
                                            mView.showError(-1,"Server error");
                                            return;
                                        }else {
                                            mView.showError(-2,signUpCodeBean.getMessage());
                                            return;
                                        }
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
