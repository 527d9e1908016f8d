package com.drarevan.pumpkii.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.model.LoginBean;

/**
 * Access to the signed-in account.
 */
public class Utils {

    private static final String KEY_USER = "user";

    private Utils() {
    }

    /**
     * The signed-in account as the sign-in presenters saved it (the LoginBean as JSON under MMKV
     * "user"), or null when nobody is signed in or the saved text cannot be read.
     */
    public static LoginBean getLoginNews() {
        String json = MMKVHelper.getInstance().getDefault().decodeString(KEY_USER);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
