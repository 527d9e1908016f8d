/*
 * Base RxJava consumer for server replies: it checks the reply's code and, for any of three codes,
 * calls the subclass's tokenError hook and returns.
 */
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
        // A null reply or null code is skipped, and any other code returns without action here.
        if(base != null && base.getCode() != null){
            if(base.getCode().equals("0403")){
                tokenError();
                return;
            }
            if(base.getCode().equals("0005")){
                tokenError();
                return;
            }
            if(base.getCode().equals("0004")){
                tokenError();
                return;
            }
        }
    }

    public abstract void tokenError();

}
