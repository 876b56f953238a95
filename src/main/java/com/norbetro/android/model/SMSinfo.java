package com.norbetro.android.model;

import com.google.ykgson.f;
import com.google.ykgson.l;

public class SMSinfo {

    //获取验证码描述
    public String verify_describe;

    /**
     * Reads one JSON element holding the verification-code text.
     */
    public static final SMSinfo instanceFromJsonElement(l jsonElement) {
        f gson = new f();
        return gson.a(jsonElement, SMSinfo.class);
    }
}
