/*
 * Callback pair for an operation that ends with either a success string or an error message.
 */
package com.drarevan.pumpkii.base;

public interface BaseCallBack {

    void onSus(String data);

    void onErr(String msg);
}
