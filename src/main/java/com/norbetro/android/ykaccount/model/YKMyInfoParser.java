/*
 * Reads the profile fields of a server reply into one YKUserInfo held by the parser. parseData
 * fills it and getUserInfo hands out that same object, so calling parseData again overwrites the
 * fields of an instance callers may already hold.
 */
package com.norbetro.android.ykaccount.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykmine.model.YKUserInfo;

public class YKMyInfoParser extends YKBaseJsonParser {

    private YKUserInfo userInfo = new YKUserInfo();

    @Override
    public void parseData() {
        JsonObject data = getResultJsonObject();
        userInfo.headPortraitUrl = getString(data, "headPortraitUrl");
        userInfo.nickName = getString(data, "nickName");
        userInfo.mobile = getString(data, "mobile");
        userInfo.userName = getString(data, "userName");
        userInfo.idCard = getString(data, "idCard");
        userInfo.bankCardIcon = getString(data, "bankCardIcon");
        userInfo.accountBankName = getString(data, "accountBankName");
        userInfo.cardNo = getString(data, "cardNo");
    }

    /**
     * A missing key and a JSON null both become "", so every string field set here is non-null
     * after parseData.
     */
    private String getString(JsonObject data, String key) {
        if (data.has(key) && !data.get(key).isJsonNull()) {
            return data.get(key).getAsString();
        }
        return "";
    }

    public YKUserInfo getUserInfo() {
        return userInfo;
    }
}
