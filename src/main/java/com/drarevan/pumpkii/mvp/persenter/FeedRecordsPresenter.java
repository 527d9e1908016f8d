/*
 * Loads paged feeding records and deletes single records. getFeedRecords reads the member id from
 * the "user" JSON that the sign-in flow stores in MMKV, then posts mid, page and size. It hands a
 * successful reply to onLoadMoreRecords or to getFeedRecordsSus, depending on isLoadMore.
 * deleteRecords sends one record id and passes that id back through deleteSus. In both, a null
 * reply or code maps to ERROR_CODE_NULL_DATA, a message from the server maps to ERROR_CODE_LOGIC,
 * and a throwable maps to -4.
 */
package com.drarevan.pumpkii.mvp.persenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.http.BaseConsumer;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.FeedRecordsContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.FeedRecordBean;
import com.drarevan.pumpkii.mvp.model.LoginBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Describe: 喂养记录
 *
 */
public class FeedRecordsPresenter extends RxPresenter<FeedRecordsContract.View> implements FeedRecordsContract.Presenter{



    /**
     * isLoadMore is final because the consumer reads it to pick the callback. page and size go
     * into the body as JSON numbers.
     */
    @Override
    public void getFeedRecords(String deviceNo, int page, int size, final boolean isLoadMore) {

        // Gson returns null for a null string. When no user has been stored, loginBean is null and
        // the mid check below stops the request.
        String userString = MMKVHelper.getInstance().getDefault().decodeString("user");
        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(userString, LoginBean.class);
        String mid = null;
        if (loginBean!=null&& loginBean.data!=null) {
            mid = loginBean.data.mid;
        }
        // Without a mid the method returns silently: no request is made and the view gets no
        // callback at all.
        if (mid==null) {
            return;
        }

        JsonObject params = new JsonObject();
        params.addProperty("mid",mid);
        params.addProperty("page",page);
        params.addProperty("size",size);
        // page and size are sent as given. For example, page 2 and size 20 give
        // {"mid":"…","page":2,"size":20}.
        Log.i("dev", "sign in params: " + params);
        RequestBody requestBody = RequestBody.create(params.toString(),
                MediaType.parse("application/json; charset=utf-8"));
        addSubscribe(HttpManager.getHttpService()
                .getFeedRecords(requestBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<FeedRecordBean>() {
                    @Override
                    public void accept(FeedRecordBean feedRecordBean) throws Exception {
                        super.accept(feedRecordBean);
                        if (feedRecordBean==null) {
                            mView.showError(Constants.ERROR_CODE_NULL_DATA,"服务器异常");
                            return;
                        }
                        if (feedRecordBean.getCode()==null) {
                            mView.showError(Constants.ERROR_CODE_NULL_DATA,"服务器异常");
                            return;
                        }
                        // isLoadMore alone picks the callback; nothing in the reply is checked to
                        // see which page it holds.
                        if (Constants.CODE_SUCCESS.equals(feedRecordBean.getCode())) {
                            //获取成功
                            if (isLoadMore) {
                                mView.onLoadMoreRecords(feedRecordBean);
                            } else {
                                mView.getFeedRecordsSus(feedRecordBean);
                            }
                        } else {

                            // On failure, a missing message falls back to -3 with "System Error"
                            // rather than ERROR_CODE_LOGIC.
                            if (feedRecordBean.getMessage()==null) {
                                mView.showError(-3,"System Error");
                                return;
                            }
                            mView.showError(Constants.ERROR_CODE_LOGIC, feedRecordBean.getMessage());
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
     * id is final so the success callback can hand it to deleteSus together with the reply, which
     * ties that reply to the record that was deleted.
     */
    @Override
    public void deleteRecords(final String id) {
        // The id goes to deleteRecord as a direct argument, not inside a JSON body.
        addSubscribe(HttpManager.getHttpService()
                .deleteRecord(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<Base>() {
                    @Override
                    public void accept(Base base) throws Exception {
                        super.accept(base);
                        if (base==null) {
                            mView.showError(Constants.ERROR_CODE_NULL_DATA,"服务器异常");
                            return;
                        }
                        if (base.getCode()==null) {
                            mView.showError(Constants.ERROR_CODE_NULL_DATA,"服务器异常");
                            return;
                        }
                        if (Constants.CODE_SUCCESS.equals(base.getCode())) {
                            //删除成功
                            mView.deleteSus(base,id);
                        } else {
                            // Unlike getFeedRecords, a missing message here still reports
                            // ERROR_CODE_LOGIC, with the fixed text "Server error".
                            if (base.getMessage() == null) {
                                mView.showError(Constants.ERROR_CODE_LOGIC, "Server error");
                            } else {
                                mView.showError(Constants.ERROR_CODE_LOGIC, base.getMessage());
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
