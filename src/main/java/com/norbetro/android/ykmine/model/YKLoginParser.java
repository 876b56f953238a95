/*
 * Builds an AuthData from the login result, copying user id, token, email, cash, mobile, portrait
 * URL and account type when each key is present. A new AuthData is created on every parseData
 * call, so getAuthData returns null until parseData has run.
 */
package com.norbetro.android.ykmine.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKLoginParser extends YKBaseJsonParser {

    private AuthData authData;

    @Override
    public void parseData()
    {
        JsonObject resultJsonObject = getResultJsonObject();
        authData = new AuthData();

        if (resultJsonObject.has("userId"))
        {
            authData.setUserid(resultJsonObject.get("userId").getAsString());
        }

        if (resultJsonObject.has("token"))
        {
            authData.setToken(resultJsonObject.get("token").getAsString());
        }

        if (resultJsonObject.has("email"))
        {
            // Gson's getAsString throws on a JSON null, so a null email is skipped and setEmail is
            // not called.
            if (!resultJsonObject.get("email").isJsonNull()) {
                authData.setEmail(resultJsonObject.get("email").getAsString());
            }
        }

        if (resultJsonObject.has("cash"))
        {
            authData.setCash(resultJsonObject.get("cash").getAsString());
        }

        if (resultJsonObject.has("mobile"))
        {
            // Mobile gets the same null check and is stored through setPhone.
            if (!resultJsonObject.get("mobile").isJsonNull()) {
                authData.setPhone(resultJsonObject.get("mobile").getAsString());
            }
        }

        if (resultJsonObject.has("headPortraitUrl"))
        {
            authData.setPortraitUrl(resultJsonObject.get("headPortraitUrl").getAsString());
        }

        if (resultJsonObject.has("accountType"))
        {
            // A value getAsInt cannot convert, such as a non-numeric string, sets account type 0
            // instead of failing the parse.
            try {
                authData.setAccountType(resultJsonObject.get("accountType").getAsInt());
            }
            catch (Exception e)
            {
                authData.setAccountType(0);
            }
        }
    }

    public AuthData getAuthData()
    {
        return authData;
    }
}
