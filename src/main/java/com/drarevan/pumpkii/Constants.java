/*
 * Shared constant values: a hashing salt, key strings for user name, password and remember-user,
 * the success response code and numeric error codes.
 */
package com.drarevan.pumpkii;

public interface Constants {
    String MD5_SALT="PumpkiiAddSaltOfRegiesterOrLogin";
    String USER_NAME="user_name";
    String USER_PWD="user_pwd";
    String IS_REMEMBER_USER="is_remember_user";
    /**
     * 请求返回值 成功
     */
    String CODE_SUCCESS="0000";

    int ERROR_CODE_NULL_DATA =1638;
    int ERROR_CODE_LOGIC=1639;
    int ERROR_TOKEN=0x110; //错误token
}
