/*
 * Declares the Retrofit endpoints the app calls: login, registration and verification codes,
 * password changes, device binding, unbinding and sharing, feedback, account updates, interaction
 * records, and a streamed file download. Most methods take a ready-built RequestBody and return an
 * RxJava Observable of a model type. login and changePwd wrap their model in Response so the
 * caller also sees the HTTP status and headers. The DELETE calls use @HTTP with hasBody because
 * Retrofit's plain DELETE annotation cannot send a body. down returns a Call that the caller must
 * run.
 */
package com.drarevan.pumpkii.http;

import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.DeviceListModel;
import com.drarevan.pumpkii.mvp.model.FeedRecordBean;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.LoginsBean;
import com.drarevan.pumpkii.mvp.model.ReceptionBean;
import com.drarevan.pumpkii.mvp.model.SignUpBean;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpService {
    /**
     * This is the default base, used unless the pumpkii.baseUrl system property overrides it.
     * Every path below begins with a slash, so Retrofit resolves it against the host root and
     * drops any path that the base URL carries.
     */
    String BASE_URL = "https://203.0.113.10:9090/";

    //登录注册
    @POST("/authorized/login")
    Observable<Response<LoginBean>> login(@Body RequestBody body);

    //获取手机验证码
    @POST("/authorized/msgverify")
    Observable<SignUpCodeBean> getSignUpCode(@Body RequestBody body);

    //注册账号
    @POST("/authorized/register")
    Observable<SignUpBean> signUp(@Body RequestBody body);

    //展示设备的用户列表信息
    @GET("/device/showlist/{mid}")
    Observable<DeviceListModel> showDeviceList(@Path("mid") String mid);

    //搜索设备的用户
    @POST("/device/search")
    Observable<LoginsBean> searchUser(@Body RequestBody body);

    //我分享的用户列表
    @POST("/device/myshare")
    Observable<LoginsBean> getShares(@Body RequestBody body);
    //接收的分享的设备用户列表
    @POST("/device/othershare")
    Observable<ReceptionBean> getReceptions(@Body RequestBody body);

    //删除分享用户
    @HTTP(method = "DELETE", path = "/device/delfriends", hasBody = true)
    Observable<Base> deleteShare(@Body RequestBody body);

    //解绑设备
    @HTTP(method = "DELETE", path = "/device/delbind", hasBody = true)
    Observable<Base> unpair(@Body RequestBody body);

    //发送反馈
    @POST("/account/feedback")
    Observable<Base> sendFb(@Body RequestBody requestBody);

    //修改密码
    @PUT("/authorized/modifyPwd")
    Observable<Response<LoginBean>> changePwd(@Body RequestBody body);

    //忘记密码中的提交密码
    @PUT("/authorized/forgetPwd")
    Observable<Base> commitNewPwd(@Body RequestBody requestBody);

    //更换昵称
    @PUT("/account/update")
    Observable<LoginBean> updateUserName(@Body RequestBody body);

    //更换头像
    @PUT("/account/headportrait")
    Observable<LoginBean> updateUserHeader(@Body RequestBody requestBody);


    @Streaming//大文件，防止读取完直接关闭流
    @GET
    Call<ResponseBody> down(@Url String fileUrl);

    //绑定设备
    @POST("/device/binding")
    Observable<Base> bindDevice(@Body RequestBody body);
    //足迹
    //添加
    @POST("/interact/add")
    Observable<Base> addFoot(@Body RequestBody body);

    //查询足迹
    @POST("/interact/list")
    Observable<FeedRecordBean> getFeedRecords(@Body RequestBody body);

    //删除记录
    @HTTP(method = "DELETE", path = "/interact/del/{id}", hasBody = true)
    Observable<Base> deleteRecord(@Path("id") String id);

    //分享设备
    @POST("/device/addfriends")
    Observable<Base> share(@Body RequestBody requestBody);

}
