/*
 * Extracts the head-portrait URL from the upload reply; the field stays "" when the key is missing
 * or JSON null, so getHeadPortraitUrl never returns null.
 */
package com.norbetro.android.ykaccount.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKUserPortraitParser extends YKBaseJsonParser {

    private String headPortraitUrl = "";

    @Override
    public void parseData() {
        JsonObject data = getResultJsonObject();
        if (data.has("headPortraitUrl") && !data.get("headPortraitUrl").isJsonNull()) {
            headPortraitUrl = data.get("headPortraitUrl").getAsString();
        }
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }
}
