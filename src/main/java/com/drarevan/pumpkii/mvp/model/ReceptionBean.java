/*
 * Gson fills this class from a server reply: the "data" array becomes a list of DataDTO entries,
 * each holding three strings read by key. No setters exist, so Gson's reflection is the only
 * writer of these fields.
 */
package com.drarevan.pumpkii.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The devices other accounts share with this one, each with its owner's avatar and nickname.
 */
public class ReceptionBean extends Base {
    @SerializedName("data")
    private List<DataDTO> data;

    /**
     * Null when the reply carries no "data" key.
     */
    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        @SerializedName("deviceno")
        private String deviceno;
        @SerializedName("headportrait")
        private String headportrait;
        @SerializedName("nickname")
        private String nickname;

        public String getDeviceno() {
            return deviceno;
        }

        public String getHeadportrait() {
            return headportrait;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
