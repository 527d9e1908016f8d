package com.drarevan.pumpkii.http;

import com.drarevan.pumpkii.mvp.model.Base;

import io.reactivex.functions.Consumer;

/**
 * 服务端返回
 * 定义统一的服务端返回处理
 */

public abstract class BaseConsumer<T extends Base> implements Consumer<T> {
    @Override
    public void accept(T base) throws Exception {
        if(base != null && isTokenError(base.getCode())){
            tokenError();
        }
    }

    /**
     * Whether the server's code says the session is no longer accepted.
     */
    public static boolean isTokenError(String code) {
        return "0403".equals(code) || "0005".equals(code) || "0004".equals(code);
    }

    public abstract void tokenError();

}
