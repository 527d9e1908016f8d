package com.drarevan.pumpkii.utils;

import android.widget.Toast;

import com.drarevan.pumpkii.PumpkiiApplication;

/**
 * Short toasts from anywhere in the app; called on the main thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Shows the string resource.
     */
    public static void showToast(int resId) {
        showToast(PumpkiiApplication.getContext().getString(resId));
    }

    /**
     * Shows the text.
     */
    public static void showToast(String text) {
        Toast.makeText(PumpkiiApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
