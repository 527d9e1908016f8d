/*
 * Application subclass that keeps a static reference to itself for app-wide Context access and
 * starts the utility library, TutkPath and MMKV when the process starts; it also holds a device
 * number that other code sets and reads through its accessors.
 */
package com.drarevan.pumpkii;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.drarevan.pumpkii.utils.TutkPath;
import com.tencent.mmkv.MMKV;

public class PumpkiiApplication extends Application {
    private static Context context;
    private String deviceno;//设备编号
    public static final String TAG_ALL = "TAG_ALL";

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Utils.init(this);
        TutkPath.init(this, getPackageName());
        MMKV.initialize(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }
}
