package com.norbetro.android.ykfindpassword.model;

import com.google.ykgson.r;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKVerfyFindPwdParser extends YKBaseJsonParser {

    /**
     * Stays empty when the result object has no findPasswordToken key.
     */
    private String findPasswordToken = "";

    @Override
    protected void parseData() {
        r jsonObj = getResultJsonObject();
        if (jsonObj.b("findPasswordToken")) {
            findPasswordToken = jsonObj.c("findPasswordToken").d();
        }
    }

    public String getFindPasswordToken() {
        return findPasswordToken;
    }
}
