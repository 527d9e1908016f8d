package com.drarevan.pumpkii.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarevan.pumpkii.PumpkiiApplication;

/**
 * Short toasts from anywhere in the app. A new toast replaces the one still showing, and calls
 * off the main thread are moved onto it.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtils() {
    }

    /**
     * Shows the string resource.
     */
    public static void showToast(int resId) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        showToast(context.getString(resId));
    }

    /**
     * Shows the text; null or empty text shows nothing.
     */
    public static void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showToast(text));
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        current.show();
    }

    private static Context getContext() {
        Context context = PumpkiiApplication.getContext();
        if (context == null) {
            try {
                context = com.blankj.utilcode.util.Utils.getApp();
            } catch (RuntimeException e) {
                context = null;
            }
        }
        return context;
    }
}
