/*
 * Gson model for a response whose "data" key holds a list of account objects. Each object has the
 * same keys and String fields as the single object in LoginBean.
 */
package com.drarevan.pumpkii.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Because data is a List, the JSON must carry an array under "data". Gson fails on a single object
 * there, just as LoginBean fails on an array, so the endpoint's reply decides which bean fits. An
 * absent "data" leaves the list null, and an empty array gives an empty list.
 */
public class LoginsBean extends Base implements Serializable {
    @SerializedName("data")
    public List<DataDTO> data;

    /**
     * This DataDTO is a separate class from LoginBean.DataDTO, so an element cannot be passed
     * where that type is expected unless its fields are copied across. It is Serializable so the
     * list's elements can be serialized with the bean. That also needs a serializable List, which
     * Gson's default ArrayList is.
     */
    public static class DataDTO implements Serializable{
        @SerializedName("time")
        public String time;
        @SerializedName("accountnumber")
        public String accountnumber;
        @SerializedName("devicepw")
        public String devicepw;
        @SerializedName("state")
        public String state;
        @SerializedName("openvideo")
        public String openvideo;
        @SerializedName("restseconds")
        public String restseconds;
        @SerializedName("ruletype")
        public String ruletype;
        @SerializedName("resolution")
        public String resolution;
        @SerializedName("nowcity")
        public String nowcity;
        @SerializedName("incode")
        public String incode;
        @SerializedName("sipno")
        public String sipno;
        @SerializedName("type")
        public String type;
        @SerializedName("rtype")
        public String rtype;
        @SerializedName("dwid")
        public String dwid;
        @SerializedName("email")
        public String email;
        @SerializedName("otheraccount")
        public String otheraccount;
        @SerializedName("phone")
        public String phone;
        @SerializedName("termid")
        public String termid;
        @SerializedName("headportrait")
        public String headportrait;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("sessionkey")
        public String sessionkey;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("secretkey")
        public String secretkey;
        @SerializedName("feedplan")
        public String feedplan;
        @SerializedName("password")
        public String password;
        @SerializedName("pid")
        public String pid;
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
        /**
         * As in LoginBean, the pet keys are written with underscores in JSON and in camelCase in
         * Java.
         */
        @SerializedName("pet_age")
        public String petAge;
        @SerializedName("deType")
        public String deType;
        @SerializedName("deviceno")
        public String deviceno;
        @SerializedName("pet_sex")
        public String petSex;
        @SerializedName("pet_nickname")
        public String petNickname;
        @SerializedName("pet_race")
        public String petRace;
        @SerializedName("pet_birthday")
        public String petBirthday;
        @SerializedName("friends")
        public String friends;
        @SerializedName("articles")
        public String articles;
        @SerializedName("isfriend")
        public String isfriend;
        @SerializedName("isset")
        public String isset;
    }
}
