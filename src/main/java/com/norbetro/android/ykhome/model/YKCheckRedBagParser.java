/*
 * Reads the reminder message and icon path from the red-bag check result.
 */
package com.norbetro.android.ykhome.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKCheckRedBagParser extends YKBaseJsonParser {

    /**
     * Each value stays an empty string if its key is missing from the result.
     */
    private String remindMsg = "";
    private String iconPath = "";

    @Override
    protected void parseData() {
        JsonObject jo = getResultJsonObject();
        if (jo.has("remindMsg")) {
            remindMsg = jo.get("remindMsg").getAsString();
        }
        if (jo.has("iconPath")) {
            iconPath = jo.get("iconPath").getAsString();
        }
    }

    public String getRemindMsg() {
        return remindMsg;
    }

    public String getIconPath() {
        return iconPath;
    }
}
