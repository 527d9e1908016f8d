/*
 * Gson model for a response whose "data" key holds a list of records. Each record carries four
 * string values, keyed inId, deviceno, mid and opttime, and is read and written through plain
 * getters and setters. The class extends Base, which the presenters read the reply code and
 * message from.
 */
package com.drarevan.pumpkii.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedRecordBean extends Base {
    @SerializedName("data")
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * Each element of the "data" array becomes one instance. A key missing from an element leaves
     * its field null, and Gson also accepts a JSON number for these String fields and keeps its
     * text.
     */
    public static class DataDTO {
        @SerializedName("inId")
        private String inId;
        @SerializedName("deviceno")
        private String deviceno;
        @SerializedName("mid")
        private String mid;
        @SerializedName("opttime")
        private String opttime;

        public String getInId() {
            return inId;
        }

        public void setInId(String inId) {
            this.inId = inId;
        }

        public String getDeviceno() {
            return deviceno;
        }

        public void setDeviceno(String deviceno) {
            this.deviceno = deviceno;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getOpttime() {
            return opttime;
        }

        public void setOpttime(String opttime) {
            this.opttime = opttime;
        }
    }
}
