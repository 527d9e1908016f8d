/*
 * Reads display metrics for the width and height, from the window manager's default display when
 * that service is available and otherwise from the context's resources.
 */
package com.drarevan.pumpkii.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size of the screen area the app draws in, in pixels, for the current orientation.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no window manager, the resources' metrics are used, so a value is still returned.
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
