package com.drarevan.pumpkii.http;

import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session token saved at sign-in (MMKV key "token", kept as the cookie pair
 * "Authorization=...") as the request's Cookie header. Requests go out unchanged while no token
 * is saved.
 */
public class CookiesInterceptor implements Interceptor {

    private static final String KEY_TOKEN = "token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = MMKVHelper.getInstance().getDefault().decodeString(KEY_TOKEN);
        if (token == null || token.trim().isEmpty()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("Cookie", token.trim())
                .build());
    }
}
