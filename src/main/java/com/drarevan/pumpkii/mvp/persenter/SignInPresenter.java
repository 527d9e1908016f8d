/*
 * Signs a user in and keeps the resulting session. login sends the account and a salted MD5 digest
 * of the password, and subscribes to the full Retrofit Response so the headers can be read. On the
 * success code it saves the Authorization part of Set-Cookie under "token" and the reply as JSON
 * under "user" in the default MMKV store, then calls loginSus. Failures map to showError codes: -1
 * for a missing body, code or message, -2 for a server message, -3 for a missing Set-Cookie
 * header, and -4 for stream errors.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.SignInContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SignInPresenter extends RxPresenter<SignInContract.View> implements SignInContract.Presenter {

    public static String SIGN_UP_MODE_PHONE = "phone";
    public static String SIGN_UP_MODE_EMAIL = "email";

    @Override
    public void login(String account,  String pwd) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accountnumber", account);
        // Only the digest of pwd with Constants.MD5_SALT is put in the body; the plain password is
        // not part of the request.
        jsonObject.addProperty("password", EncryptUtils.encryptMD5ToString(pwd, Constants.MD5_SALT));

        // Logs the account only, not the password.
        Log.i("tang","sign in params: "+account);

        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().login(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Response<LoginBean>>() {
                            @Override
                            public void accept(Response<LoginBean> loginBean) throws Exception {
                                // Retrofit gives a null body for non-2xx replies, so an HTTP error
                                // status ends here as -1 instead of reaching the error consumer.
                                if (loginBean.body() == null ){
                                    mView.showError(-1, "Server error");
                                    return;
                                }
                                if(loginBean.body().getCode() == null) {
                                    mView.showError(-1, "Server error");
                                    return;
                                }

                                if (!loginBean.body().getCode().equals(Constants.CODE_SUCCESS)) {
                                    if (loginBean.body().getMessage() == null) {
                                        mView.showError(-1, "Server error");
                                        return;
                                    }
                                    mView.showError(-2, loginBean.body().getMessage());
                                    return;
                                }
                                // OkHttp's Headers.get returns the last value for a name, so with
                                // several Set-Cookie headers only the last is examined;
                                // TextUtils.isEmpty covers both null and "".
                                String cookie = loginBean.headers().get("Set-Cookie");
                                if(TextUtils.isEmpty(cookie)) {
                                    mView.showError(-3, "System error");
                                    return;
                                }
                                // keep the Authorization cookie part as the session token
                                String[] cookieHeads = cookie.split(";");
                                // After the split, segments after the first keep a leading space,
                                // so only an unpadded segment matches: "Authorization=abc; Path=/"
                                // splits into "Authorization=abc" and " Path=/", and the stored
                                // token is the full "Authorization=abc" including its name. If no
                                // segment matches, nothing is stored and login still proceeds.
                                for(String str:cookieHeads) {
                                    if(str.startsWith("Authorization=")){
                                        MMKVHelper.getInstance().getDefault().encode("token",str);
                                    }
                                }

                                if (loginBean.body().getCode().equals(Constants.CODE_SUCCESS)) {
                                    Gson gson = new Gson();
                                    // The user JSON is written before loginSus, so it is already
                                    // stored when the view callback runs.
                                    MMKVHelper.getInstance().getDefault().encode("user", gson.toJson(loginBean.body()));
                                    mView.loginSus(loginBean.body());
                                }
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // -4 carries the throwable's message, which may be null.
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
