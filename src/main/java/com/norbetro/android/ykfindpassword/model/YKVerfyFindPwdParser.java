/*
 * Reads findPasswordToken from the result object that YKBaseJsonParser exposes after parsing.
 * getFindPasswordToken then returns that token, or the empty default when the reply has no such
 * key.
 */
package com.norbetro.android.ykfindpassword.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKVerfyFindPwdParser extends YKBaseJsonParser {

    /**
     * Stays "" rather than null when the key is absent, so callers can test it with isEmpty.
     */
    private String findPasswordToken = "";

    @Override
    protected void parseData() {
        JsonObject jsonObj = getResultJsonObject();
        if (jsonObj.has("findPasswordToken")) {
            findPasswordToken = jsonObj.get("findPasswordToken").getAsString();
        }
    }

    public String getFindPasswordToken() {
        return findPasswordToken;
    }
}
