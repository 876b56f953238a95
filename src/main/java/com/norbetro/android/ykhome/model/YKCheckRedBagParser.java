package com.norbetro.android.ykhome.model;

import com.google.ykgson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

/**
 * Reads the reminder text and icon path. A field that is not assigned stays an empty string.
 */
public class YKCheckRedBagParser extends YKBaseJsonParser {

    private String remindMsg = "";
    private String iconPath = "";

    @Override
    protected void parseData() {
        JsonObject jo = getResultJsonObject();
        if (jo.b("remindMsg")) {
            remindMsg = jo.c("remindMsg").d();
        }
        if (jo.b("iconPath")) {
            iconPath = jo.c("iconPath").d();
        }
    }

    public String getRemindMsg() {
        return remindMsg;
    }

    public String getIconPath() {
        return iconPath;
    }
}
