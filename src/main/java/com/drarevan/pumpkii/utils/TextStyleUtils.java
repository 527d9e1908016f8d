package com.drarevan.pumpkii.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's font assets, each loaded once.
 */
public class TextStyleUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TextStyleUtils() {
    }

    /**
     * The typeface of the font file at the given assets path (e.g. "pmzdbtt2.ttf"), or the
     * default typeface when the asset cannot be read.
     */
    public static synchronized Typeface createTypeface(Context context, String fontPath) {
        Typeface typeface = CACHE.get(fontPath);
        if (typeface != null) {
            return typeface;
        }
        try {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontPath);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
        CACHE.put(fontPath, typeface);
        return typeface;
    }
}
