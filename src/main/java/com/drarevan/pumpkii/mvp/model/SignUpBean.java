/*
 * Gson model for a response whose "data" key holds one account object. It has a smaller set of
 * String fields than LoginBean.DataDTO, plus area and petKind, which that class lacks.
 */
package com.drarevan.pumpkii.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignUpBean extends Base implements Serializable {
    @SerializedName("data")
    public DataDTO data;

    /**
     * Any key missing from the payload stays null, and a JSON number arrives as its text.
     */
    public static class DataDTO implements Serializable{

        @SerializedName("accountnumber")
        public String accountnumber;
        @SerializedName("state")
        public String state;
        @SerializedName("resolution")
        public String resolution;
        @SerializedName("sipno")
        public String sipno;
        @SerializedName("nowcity")
        public String nowcity;
        @SerializedName("email")
        public String email;
        @SerializedName("phone")
        public String phone;
        @SerializedName("headportrait")
        public String headportrait;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("createtime")
        public String createtime;
        /**
         * Unlike LoginBean, the pet keys here are camelCase (petBirthday, petSex, petRace,
         * petKind). A payload that spells them as pet_sex and so on leaves these fields null.
         */
        @SerializedName("petBirthday")
        public String petBirthday;
        @SerializedName("opttime")
        public String opttime;
        @SerializedName("sippw")
        public String sippw;
        @SerializedName("mid")
        public String mid;
        @SerializedName("address")
        public String address;
        @SerializedName("signature")
        public String signature;
        @SerializedName("petKind")
        public String petKind;
        @SerializedName("area")
        public String area;
        @SerializedName("petSex")
        public String petSex;
        @SerializedName("password")
        public String password;
        @SerializedName("petRace")
        public String petRace;

    }
}
