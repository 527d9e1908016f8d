/*
 * Returns the language code of the app's current configuration. On API 24 and above it uses the
 * first entry of the locale list, and on older versions it uses the single legacy locale field.
 */
package com.drarevan.pumpkii.utils;

import android.content.res.Resources;
import android.os.Build;

import com.drarevan.pumpkii.PumpkiiApplication;

public class LanguageUtils {


    public static String getLanguage() {
        final Resources resources = PumpkiiApplication.getContext().getResources();
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = resources.getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = resources.getConfiguration().locale.getLanguage();
        }
        return language;
    }
}
