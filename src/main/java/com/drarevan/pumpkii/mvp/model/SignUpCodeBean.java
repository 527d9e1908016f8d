package com.drarevan.pumpkii.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a verification code request: the code the server sent.
 */
public class SignUpCodeBean extends Base {
    @SerializedName("data")
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        @SerializedName("verifiCode")
        private String verifiCode;

        public String getVerifiCode() {
            return verifiCode;
        }
    }
}
