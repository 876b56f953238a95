/*
 * Reads the user id and token from the result JSON after a registration finishes, assigning each
 * field only when its key is present.
 */
package com.norbetro.android.ykregist.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKFinishRegistParser extends YKBaseJsonParser {

    public String userId;

    public String token;

    @Override
    public void parseData() {
        JsonObject jsonObject = getResultJsonObject();
        if (jsonObject.has("userId")) {
            this.userId = jsonObject.get("userId").getAsString();
        }
        if (jsonObject.has("token")) {
            this.token = jsonObject.get("token").getAsString();
        }

    }

    /**
     * Both fields start as empty strings, so a response that lacks either key leaves "" rather
     * than null.
     */
    public YKFinishRegistParser() {
        userId = "";
        token = "";
    }

}
