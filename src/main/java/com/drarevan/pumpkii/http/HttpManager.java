/*
 * Lazily builds one Retrofit instance and creates the HttpService API from it. The OkHttp client
 * under it has the same timeout for read, connect and write, basic logging, connection retry and a
 * cookies interceptor. getRetrofit builds on the first call, and getHttpService makes a new proxy
 * on top of that shared instance on each call.
 */
package com.drarevan.pumpkii.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP 处理管理
 */

public class HttpManager {
    private static final String TAG = "HttpManage";

    private static HttpService httpService;
    private static Retrofit retrofit;
    /**
     * Timeout in seconds, used for the read, connect and write timeouts.
     */
    private static final Long OUT_TIME = 10L;
    private static OkHttpClient client;

    public static HttpService getHttpService() {
        // Each call creates a new proxy from the shared Retrofit and stores it in the static
        // field.
        return httpService = getRetrofit().create(HttpService.class);
    }

    public static Retrofit getRetrofit(){
        if (retrofit == null) {
            // The second null check under the class lock stops two threads from both building a
            // client.
            synchronized (HttpManager.class) {
                if (retrofit == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                    // Application interceptors run in the order they are added, so logging sees
                    // each request before CookiesInterceptor handles it.
                    OkHttpClient client = new OkHttpClient()
                            .newBuilder()
                            .readTimeout(OUT_TIME, TimeUnit.SECONDS)
                            .connectTimeout(OUT_TIME, TimeUnit.SECONDS)
                            .writeTimeout(OUT_TIME, TimeUnit.SECONDS)
                            .addInterceptor(loggingInterceptor)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(new CookiesInterceptor())
                            .build();
                    // The base URL is the pumpkii.baseUrl system property if it is set, else
                    // HttpService.BASE_URL. Retrofit rejects a base URL that does not end in a
                    // slash. The RxJava2 adapter lets methods return Observable, and Gson maps the
                    // JSON bodies.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("pumpkii.baseUrl", HttpService.BASE_URL))
                            .client(client)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

}
