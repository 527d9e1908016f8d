/*
 * Stand-in for the MMKV key-value store (com.tencent.mmkv.MMKV). The real store keeps its data in
 * memory-mapped files through a native library that cannot load here; this replacement keeps the
 * same calls the app makes and stores every value in Android SharedPreferences, one preferences
 * file per store id ("mmkv_" + id).
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MMKV {

    /**
     * Mode flag for a store shared between processes. SharedPreferences give no cross-process
     * guarantee, so the flag is accepted but changes nothing in how values are written.
     */
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final String PREFS_PREFIX = "mmkv_";

    private static Context appContext;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Must be called once (from Application.onCreate) before any store is opened. A second call
     * with a new context drops the stores opened through the old one.
     *
     * @return the folder the stores are written to
     */
    public static String initialize(Context context) {
        synchronized (instances) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            instances.clear();
        }
        return new File(appContext.getApplicationInfo().dataDir, "shared_prefs").getAbsolutePath();
    }

    /**
     * The app-wide store.
     */
    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, 0);
    }

    /**
     * The store with the given id, opened on first use and reused afterwards.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (instances) {
            if (appContext == null) {
                throw new IllegalStateException("You should call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS_PREFIX + mmapID,
                        Context.MODE_PRIVATE);
                kv = new MMKV(prefs);
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    /**
     * Stores a string; a null value removes the key.
     *
     * @return true when the value was written
     */
    public boolean encode(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return editor.commit();
    }

    /**
     * Stores a boolean.
     *
     * @return true when the value was written
     */
    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * @return the string stored under key, or null when there is none (or it is not a string)
     */
    public String decodeString(String key) {
        try {
            return prefs.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * @return the boolean stored under key, or false when there is none (or it is not a boolean)
     */
    public boolean decodeBool(String key) {
        try {
            return prefs.getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
