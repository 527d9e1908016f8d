/*
 * Sends a password change and handles the reply itself, using a plain Consumer over the raw
 * Retrofit Response instead of BaseConsumer, so it runs its own token-code check before the
 * success branch. Both passwords are MD5-hashed with Constants.MD5_SALT before the request is
 * built. A successful reply replaces the cached "user" entry.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.ChangePwdContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ChangePwdPresenter extends RxPresenter<ChangePwdContract.View> implements ChangePwdContract.Presenter {
    @Override
    public void changePwd(String mid, String oldPassword, String password) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid", mid);
        // Old and new passwords go through the same salted hash, so the body carries only two
        // salted MD5 hex strings and never the plain passwords.
        jsonObject.addProperty("oldpassword", EncryptUtils.encryptMD5ToString(oldPassword, Constants.MD5_SALT));
        jsonObject.addProperty("password", EncryptUtils.encryptMD5ToString(password, Constants.MD5_SALT));
        RequestBody body = RequestBody.create(
                jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService().changePwd(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<LoginBean>>() {
            @Override
            public void accept(Response<LoginBean> loginBeanResponse) throws Exception {
                // body() is null when Retrofit could not produce a converted body, such as for a
                // non-2xx status. An HTTP error therefore reaches here as -1 rather than going
                // through the error consumer.
                if (loginBeanResponse.body() == null) {
                    mView.showError(-1, "System Error");
                    return;
                }
                if (loginBeanResponse.body().getCode() == null) {
                    mView.showError(-1, "System Error");
                    return;
                }
                // the token codes BaseConsumer knows: the session is gone, back to sign-in
                String code = loginBeanResponse.body().getCode();
                if (code.equals("0403") || code.equals("0005") || code.equals("0004")) {
                    mView.inTokenError();
                    return;
                }
                // This line is reached only after the token codes are ruled out, so a session
                // reply is never written to the cache as the user.
                if (loginBeanResponse.body().getCode().equals(Constants.CODE_SUCCESS)) {
                    Gson gson = new Gson();
                    MMKVHelper.getInstance().getDefault().encode("user", gson.toJson(loginBeanResponse.body()));
                    mView.changePwdSus(loginBeanResponse.body());
                } else {
                    // -1 marks missing data (no body, no code or no message), while -2 carries the
                    // server's own failure message.
                    if (loginBeanResponse.body().getMessage() == null) {
                        mView.showError(-1, "System Error");
                        return;
                    }
                    mView.showError(-2, loginBeanResponse.body().getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network failures and body conversion failures arrive here and go to the view
                // with -4.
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
