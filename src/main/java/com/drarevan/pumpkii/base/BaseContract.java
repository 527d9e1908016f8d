/*
 * Base contracts for presenters that attach and detach a view, and for views that receive error
 * and token callbacks.
 */
package com.drarevan.pumpkii.base;

public interface BaseContract {

    interface BasePresenter <T>{
        void attachView(T view);
        void detachView();
    }

    interface BaseView {
        //常规错误的错误公用返回
        void showError(int code, String msg);
        //token 失效
        void inTokenError();
    }
}
