/*
 * Resets a password and then signs the user straight in with the new one. commitNewPwd posts the
 * account, the verification code and a salted MD5 of the password as JSON. On a success code it
 * calls login with the same plain account and password, and login hashes the password the same
 * way. login stores the auth cookie under "token" and the whole reply as JSON under "user" in the
 * default MMKV store, then tells the view. Both requests run on the io scheduler, deliver on the
 * main thread and are registered through addSubscribe.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.CommitNewPwdContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class CommitNewPwdPresenter extends RxPresenter<CommitNewPwdContract.View> implements CommitNewPwdContract.Presenter {

    /**
     * account and pwd are final because the anonymous consumer below reads them to call login
     * after the reset succeeds. pwd stays plain text here and is hashed separately inside each
     * request.
     */
    @Override
    public void commitNewPwd(final String account, final String pwd, String code) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accountnumber",account);
        jsonObject.addProperty("code", code);
        // The server receives only the salted MD5 hex string, not the plain password. login hashes
        // with the same salt, so the new password matches at sign-in.
        jsonObject.addProperty("password", EncryptUtils.encryptMD5ToString(pwd, Constants.MD5_SALT));
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService()
                .commitNewPwd(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Base>() {
                    @Override
                    public void accept(Base base) throws Exception {
                        // Error codes passed to the view here: -1 when the reply has no code or no
                        // message, -3 for a message supplied by the server, and -4 for a
                        // throwable.
                        if (base.getCode()==null) {
                            mView.showError(-1,"System Error");
                            return;
                        } else {
                            if (base.getCode().equals(Constants.CODE_SUCCESS)) {
                                // A successful reset chains into a second request instead of
                                // reporting to the view. From here the view hears the outcome only
                                // from login's callbacks.
                                login(account,pwd);
                            } else {
                                if (base.getMessage() == null) {
                                    mView.showError(-1,"System Error");
                                    return;
                                }
                                mView.showError(-3,  base.getMessage());
                            }
                        }
                    }

                    @Override
                    public void tokenError() {
                        // The view is notified first, then cancelCurrent is called so this request
                        // sends nothing more.
                        mView.inTokenError();
                        cancelCurrent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // throwable.getMessage() may be null; it is passed through unchanged, and
                        // the log line then reads "null---".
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
     * Unlike commitNewPwd, this subscribes to the raw Retrofit Response so the Set-Cookie header
     * can be read alongside the body.
     */
    @Override
    public void login(String account, String pwd) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accountnumber",account);
        jsonObject.addProperty("password", EncryptUtils.encryptMD5ToString(pwd, Constants.MD5_SALT));
        RequestBody requestBody = RequestBody.create(jsonObject.toString(),
                MediaType.parse("application/json; charset=utf-8"));

        addSubscribe(HttpManager.getHttpService()
                .login(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<LoginBean>>() {
                    @Override
                    public void accept(Response<LoginBean> loginBeanResponse) throws Exception {
                        // Retrofit leaves body() null for a reply outside the 2xx range. Such HTTP
                        // errors therefore land in this -1 branch rather than in the throwable
                        // handler.
                        if (loginBeanResponse.body() == null) {
                            mView.showError(-1,"System Error");
                            return;
                        }
                        if (loginBeanResponse.body().getCode()==null) {
                            mView.showError(-1,"System Error");
                            return;
                        } else {

                            // A non-success code that carries a message reports -2, so a failed
                            // sign-in can be told apart from a failed reset (-3).
                            if (!loginBeanResponse.body().getCode().equals(Constants.CODE_SUCCESS)) {
                                if (loginBeanResponse.body().getMessage() == null) {
                                    mView.showError(-1,"System Error");
                                    return;
                                }
                                mView.showError(-2,  loginBeanResponse.body().getMessage());
                                return;
                            }

                            // Only one Set-Cookie value is read. If it is missing or empty, the
                            // sign-in is reported as a -1 error even though the body said success,
                            // and nothing is stored.
                            String cookie = loginBeanResponse.headers().get("Set-Cookie");
                            if (TextUtils.isEmpty(cookie)) {
                                mView.showError(-1,"System Error");
                                return;
                            }
                            // Example: "Authorization=abc; Path=/" splits into "Authorization=abc"
                            // and " Path=/". The matching segment is stored whole, prefix
                            // included, so "token" holds "Authorization=abc". If no segment
                            // matches, no token is written and the flow still continues.
                            String[] cookieArr = cookie.split(";");
                            for (String str : cookieArr) {
                                if (str.startsWith("Authorization=")) {
                                    // 获取到了 Token，保存到本地
                                    MMKVHelper.getInstance().getDefault().encode("token",str);
                                }
                            }

                            if (loginBeanResponse.body().getCode().equals(Constants.CODE_SUCCESS)) {
                                Gson gson = new Gson();
                                // The full LoginBean is kept as JSON under "user";
                                // FeedRecordsPresenter parses it back from there to read data.mid.
                                MMKVHelper.getInstance().getDefault().encode("user", gson.toJson(loginBeanResponse.body()));
                                mView.loginSus(loginBeanResponse.body());
                            }
                        }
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
