package com.drarevan.pumpkii.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope of every server answer: a result code ("0000" is success; "0004", "0005" and
 * "0403" mean the session is no longer accepted) and a message for the user.
 */
public class Base implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
