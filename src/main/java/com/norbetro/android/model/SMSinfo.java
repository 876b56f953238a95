/*
 * Holds the verification-code description and reads it from one JSON element with a default Gson.
 */
package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class SMSinfo {

    //获取验证码描述
    public String verify_describe;

    public static final SMSinfo instanceFromJsonElement(JsonElement jsonElement) {
        Gson gson = new Gson();
        return gson.fromJson(jsonElement, SMSinfo.class);
    }
}
