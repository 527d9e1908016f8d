/*
 * Sends profile changes for the signed-in account and keeps the cached account in step.
 * updateUserHeader turns an image file into a JSON body on an I/O thread, uploads it and handles
 * the reply on the main thread; updateUserInfo posts a nickname change the same way. On success
 * both save the returned LoginBean under the MMKV key "user" before calling the view. That same
 * entry must already exist before getBase64StringParams will build an upload. Failures reach
 * showError with -2 for bad or rejected replies and -4 for stream errors.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.AccountContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountPresenter extends RxPresenter<AccountContract.View> implements AccountContract.Presenter {
    @Override
    public void updateUserHeader(String mid, String photoPath) {
        // The body is built lazily inside the Observable, so subscribeOn(Schedulers.io()) also
        // moves file reading, decoding and Base64 encoding off the main thread. flatMap chains the
        // upload after it, and observeOn delivers the reply on the main thread.
        addSubscribe(getBase64StringParams(mid, photoPath).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).flatMap(new Function<RequestBody, ObservableSource<LoginBean>>() {
                    @Override
                    public ObservableSource<LoginBean> apply(RequestBody requestBody) throws Exception {
                        return HttpManager.getHttpService().updateUserHeader(requestBody);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<LoginBean>(){
                    @Override
                    public void accept(final LoginBean entity) throws Exception {
                        super.accept(entity);
                        // A null reply, a null code, or a failure reply without a message all end
                        // in showError(-2, "System error"). Only a failure that carries a message
                        // shows that message.
                        if (entity == null) {
                            mView.showError(-2, "System error");
                            return;
                        }
                        if (entity.getCode() == null) {
                            mView.showError(-2, "System error");
                            return;
                        }
                        // On success the reply replaces the cached "user" JSON before the view is
                        // told. Later reads of the cache, including the check in the next header
                        // upload, therefore see the new account data.
                        if (entity.getCode().equals(Constants.CODE_SUCCESS)) {
                            Gson gson = new Gson();
                            MMKVHelper.getInstance().getDefault().encode("user", gson.toJson(entity));
                            mView.updateUserHeaderSus(entity);
                        } else {
                            if (entity.getMessage() == null) {
                                mView.showError(-2, "System error");
                                return;
                            }
                            mView.showError(-2, entity.getMessage());
                        }
                    }

                    @Override
                    public void tokenError() {
                        mView.inTokenError();
                        cancelCurrent();
                    }
                }, new Consumer<Throwable>() {
                    // Errors from any step land here, including those raised while building the
                    // body, so "No picture", "This picture can't be read" and "System error" reach
                    // the view with -4. A null message is logged as "null---".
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

    @Override
    public void updateUserInfo(String mid, String nickname) {
        // The body is a two-key object such as {"mid":"42","nickname":"Kit"}. A null nickname
        // becomes JSON null through addProperty.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mid", mid);
        jsonObject.addProperty("nickname", nickname);
        RequestBody body = RequestBody.create(
                jsonObject.toString(), MediaType.parse("application/json; charset=utf-8"));
        // There is no preparation step here, so the request itself is subscribed on the I/O
        // thread. The reply goes through the same checks and cache write as the header upload.
        addSubscribe(HttpManager.getHttpService().updateUserName(body).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<LoginBean>(){
                    @Override
                    public void accept(final LoginBean entity) throws Exception {
                        super.accept(entity);
                        if (entity == null) {
                            mView.showError(-2, "System error");
                            return;
                        }
                        if (entity.getCode() == null) {
                            mView.showError(-2, "System error");
                            return;
                        }
                        if (entity.getCode().equals(Constants.CODE_SUCCESS)) {
                            Gson gson = new Gson();
                            MMKVHelper.getInstance().getDefault().encode("user", gson.toJson(entity));
                            mView.updateUserInfoSus(entity);
                        } else {
                            if (entity.getMessage() == null) {
                                mView.showError(-2, "System Error");
                                return;
                            }
                            mView.showError(-2, entity.getMessage());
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

    /**
     * Emits one RequestBody and completes, or signals one error and emits nothing. It needs, in
     * order, a non-empty path, a file that opens and encodes, and a cached "user" entry that
     * parses to a LoginBean with non-null data. The cached bean is only checked; none of its
     * fields go into the body.
     */
    private Observable<RequestBody> getBase64StringParams(final String mid, final String photoPath) {
        return Observable.create(new ObservableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(ObservableEmitter<RequestBody> emitter) throws Exception {
                if (TextUtils.isEmpty(photoPath)) {
                    emitter.onError(new IOException("No picture"));
                    return;
                }
                String type = getFileExtension(photoPath);
                String base64 = null;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(photoPath));
                    Bitmap bitmap = ImageUtils.getBitmap(fis);
                    // Quality 30 on the 0 to 100 scale shrinks the upload. Any exception from
                    // opening, decoding or compressing is caught and leaves base64 null, which is
                    // reported below as an unreadable picture.
                    byte[] bytes = ImageUtils.compressByQuality(bitmap, 30);
                    base64 = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (base64 == null) {
                    emitter.onError(new IOException("This picture can't be read"));
                    return;
                }
                JsonObject jsonObject = new JsonObject();
                JsonObject photoObj = new JsonObject();
                // The name is a fixed prefix, then mid, then the extension; for example, mid "42"
                // with "/sdcard/a.jpg" gives a name ending "_42.jpg".
                photoObj.addProperty("name", "Pumpkii_android_" + mid + type);
                photoObj.addProperty("content", base64);
                JsonArray jsonArray = new JsonArray();
                jsonArray.add(photoObj);
                // A missing entry decodes to null, and Gson.fromJson returns null for it, which
                // the check below turns into an error.
                String userString = MMKVHelper.getInstance().getDefault().decodeString("user");
                Gson gson = new Gson();
                LoginBean loginBean = gson.fromJson(userString, LoginBean.class);
                if (loginBean == null) {
                    emitter.onError(new IllegalStateException("System error"));
                    return;
                }
                if (loginBean.data == null) {
                    emitter.onError(new IllegalStateException("System error"));
                    return;
                }
                jsonObject.addProperty("mid", mid);
                // picture is added as a string holding the serialized array, not as a nested
                // array, so the body reads
                // {"mid":"42","picture":"[{\"name\":...,\"content\":...}]"}.
                jsonObject.addProperty("picture", gson.toJson(jsonArray));
                emitter.onNext(RequestBody.create(
                        gson.toJson(jsonObject), MediaType.parse("application/json; charset=utf-8")));
                emitter.onComplete();
            }
        });
    }

    /**
     * Keeps the text after the last dot, dot included, and falls back to ".png". For example,
     * "/a/b.jpg" gives ".jpg", "/a/photo" gives ".png", and "/a/photo." also gives ".png" because
     * split drops trailing empty strings.
     */
    private String getFileExtension(String photoPath) {
        String[] split = photoPath.split("\\.");
        String type = ".png";
        if (split.length > 1) {
            type = "." + split[split.length - 1];
        }
        return type;
    }
}
