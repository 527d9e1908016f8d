/*
 * Gson fills this answer as the Base envelope plus a data list of the account's devices.
 */
package com.drarevan.pumpkii.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The devices bound to an account.
 */
public class DeviceListModel extends Base {
    @SerializedName("data")
    private List<DataBean> data;

    /**
     * Null when the answer carries no data field.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("deviceno")
        private String deviceno;

        public String getDeviceno() {
            return deviceno;
        }
    }
}
