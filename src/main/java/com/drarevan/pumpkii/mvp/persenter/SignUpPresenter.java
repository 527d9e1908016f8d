/*
 * Drives registration: fetching a verification code, checking what the user typed against it,
 * creating the account, then logging in. getCode posts the email or phone number with the chosen
 * mode and caches the returned code in emailCode or phoneCode. confirmCode later compares input
 * with the cache chosen by signUpMode, so it only matches after a successful getCode for that
 * mode. signUp posts the account, mode, code and salted MD5 password, and on the success code
 * calls login with the same plain password. login then saves the session token and user JSON to
 * MMKV before calling loginSus.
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
import com.drarevan.pumpkii.mvp.contract.SignUpContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.SignUpBean;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SignUpPresenter extends RxPresenter<SignUpContract.View> implements SignUpContract.Presenter {
    private static final String TAG = "SignUpPresenter";

    public static String SIGN_UP_MODE_PHONE = "phone";
    public static String SIGN_UP_MODE_EMAIL = "email";
    /**
     * Cached server codes, one per mode; both start empty and are replaced only by a successful
     * getCode for that mode.
     */
    private String emailCode = "";
    private String phoneCode = "";
    /**
     * Selects which cache confirmCode reads; it starts as email mode and is not changed inside
     * this class.
     */
    public String signUpMode = SIGN_UP_MODE_EMAIL;

    @Override
    public void getCode(String phoneNumber, String email, String mode, String shareUserId) {
        JsonObject jsonObject = new JsonObject();
        if (mode.equals(SIGN_UP_MODE_EMAIL)) {
            jsonObject.addProperty("accountnumber", email);
        } else {
            jsonObject.addProperty("accountnumber", phoneNumber);
        }
        jsonObject.addProperty("mode", mode);
        // Type and vendor are fixed values, the same for every code request.
        jsonObject.addProperty("type", "register");
        jsonObject.addProperty("vendor", "Pumpkii");
        Log.i("tang","request sign up code:::"+jsonObject.toString());
        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().getSignUpCode(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<SignUpCodeBean>() {
                    @Override
                    public void accept(SignUpCodeBean signUpCodeBean) throws Exception {
                        super.accept(signUpCodeBean);
                        // Logs the whole reply as JSON, including the returned code.
                        Log.i(TAG, "accept: " + new Gson().toJson(signUpCodeBean));
                        if (signUpCodeBean.getCode().equals(Constants.CODE_SUCCESS)) {
                            // A success reply still needs data and its verifiCode; if either is
                            // missing the result is -3 and the caches stay unchanged.
                            if (signUpCodeBean.getData() == null) {
                                mView.showError(-3, "System Error");
                                return;
                            }
                            if(signUpCodeBean.getData().getVerifiCode() == null) {
                                mView.showError(-3, "System Error");
                                return;
                            }
                            // mode is the parameter captured by this callback, so each reply fills
                            // the cache for the mode it was requested with; e.g. a "phone" request
                            // returning "5678" sets phoneCode and leaves emailCode as it was. A
                            // later request for the same mode overwrites the earlier code.
                            if(mode.equals(SIGN_UP_MODE_EMAIL)) {
                                emailCode = signUpCodeBean.getData().getVerifiCode();
                            }else {
                                phoneCode = signUpCodeBean.getData().getVerifiCode();
                            }
                            mView.getCodeSus(signUpCodeBean,mode);
                        } else {
                            // Non-success replies pass the server message straight to the view
                            // with -2.
                            mView.showError(-2, signUpCodeBean.getMessage());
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
     * Sends the code the user entered, plus a salted MD5 of pwd; pwd itself stays unhashed in the
     * closure so login below hashes the same plain value and sends the same digest.
     */
    @Override
    public void signUp(String account,String code,String mode, String pwd) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accountnumber", account);
        jsonObject.addProperty("mode", mode);
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("password", EncryptUtils.encryptMD5ToString(pwd, Constants.MD5_SALT));

        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().signUp(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<SignUpBean>() {
                            @Override
                            public void accept(SignUpBean signUpBean) throws Exception {

                                // A missing reply, code or message gives -3; only a non-null
                                // server message gives -2.
                                if (signUpBean == null ){
                                    mView.showError(-3, "System Error");
                                    return;
                                }
                                if(signUpBean.getCode() == null) {
                                    mView.showError(-3, "System Error");
                                    return;
                                }

                                // login receives the unhashed pwd because it applies the salted
                                // MD5 itself; passing the digest would hash it twice.
                                if (signUpBean.getCode().equals(Constants.CODE_SUCCESS)) {
                                    // log in right after a successful sign-up
                                    login(account,pwd);
                                } else {
                                    if(signUpBean.getMessage() == null) {
                                        mView.showError(-3, "System Error");
                                        return;
                                    }

                                    mView.showError(-2, signUpBean.getMessage());


                                }
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.showError(-4, throwable.getMessage());
                                Log.i("111", throwable.getMessage() + "---");
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        }));
    }

    /**
     * Same flow as the sign-in presenter, but the error codes differ: -1 for a null body, -3 for a
     * missing code, message or Set-Cookie header, -2 for a server message, and -4 for stream
     * errors.
     */
    @Override
    public void login(String accountNumber,  String pwd) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("accountnumber", accountNumber);
        jsonObject.addProperty("password", EncryptUtils.encryptMD5ToString(pwd, Constants.MD5_SALT));

        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().login(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Response<LoginBean>>() {
                            @Override
                            public void accept(Response<LoginBean> loginBean) throws Exception {
                                // Retrofit yields a null body for non-2xx statuses, so those end
                                // here and not in the error consumer.
                                if (loginBean.body() == null ){
                                    mView.showError(-1, "系统错误");
                                    return;
                                }
                                if(loginBean.body().getCode() == null) {
                                    mView.showError(-3, "System Error");
                                    return;
                                }

                                if (!loginBean.body().getCode().equals(Constants.CODE_SUCCESS)) {
                                    if(loginBean.body().getMessage() == null){
                                        mView.showError(-3, "System Error");
                                        return;
                                    }
                                    mView.showError(-2, loginBean.body().getMessage());
                                    return;
                                }
                                // Only the last Set-Cookie header is read, because OkHttp's
                                // Headers.get returns the last value for a name.
                                String cookie = loginBean.headers().get("Set-Cookie");
                                if(TextUtils.isEmpty(cookie)) {
                                    mView.showError(-3, "错误的用户权限");
                                    return;
                                }
                                // keep the Authorization cookie part as the session token
                                String[] cookieHeads = cookie.split(";");
                                // Only a segment starting exactly with "Authorization=" is stored,
                                // name included; later segments carry a leading space after the
                                // split, so "a=1; Authorization=x" stores nothing.
                                for(String str:cookieHeads) {
                                    if(str.startsWith("Authorization=")){
                                        MMKVHelper.getInstance().getDefault().encode("token",str);
                                    }
                                }

                                if (loginBean.body().getCode().equals(Constants.CODE_SUCCESS)) {
                                    Gson gson = new Gson();
                                    // Stored before loginSus, so the view's callback finds the
                                    // user record already saved.
                                    MMKVHelper.getInstance().getDefault().encode("user", gson.toJson(loginBean.body()));
                                    mView.loginSus(loginBean.body());
                                }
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
     * Compares the typed code with the cache for signUpMode: email mode reads emailCode and
     * anything else reads phoneCode. With the default mode and emailCode "1234",
     * confirmCode("1234") is true; before any successful getCode the cache is empty, so any
     * non-empty code is rejected, and a null code always gives false.
     */
    public  boolean confirmCode(String code) {
        if(SIGN_UP_MODE_EMAIL  == signUpMode) {
            return emailCode.equals(code);
        }
        return phoneCode.equals(code);
    }
}
