/*
 * Turns the bank-list response into YKBankCard objects. The caller runs parseJsonData, which is
 * inherited, and checks isSuccess. It then reads getBindCardList, which holds one card per element
 * of the "banklist" array, in array order.
 */
package com.norbetro.android.ykbindcard.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行卡
 */
public class YKBankCardListParser extends YKBaseJsonParser {

    /**
     * Created once in the constructor and only appended to, so parsing twice on the same instance
     * would put both results in one list.
     */
    private List<YKBankCard> bindCardList;

    public YKBankCardListParser() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        bindCardList = new ArrayList<YKBankCard>();
    }

    @Override
    protected void parseData() {
        JsonObject jsonObject = getResultJsonObject();
        // With no "banklist" key nothing is added and the list stays empty, which is not treated
        // as an error here.
        if (jsonObject.has("banklist")) {
            JsonArray resultArray = jsonObject.getAsJsonArray("banklist");
            if (resultArray != null) {
                for (int i = 0; i < resultArray.size(); i++) {
                    YKBankCard bcInfo = new YKBankCard();
                    // Each array element must be a JSON object; getAsJsonObject throws for any
                    // other element, which stops the loop partway.
                    JsonObject tempObject = resultArray.get(i).getAsJsonObject();
                    // Each key is copied only when present, otherwise the field keeps its ""
                    // default. getAsString also accepts JSON numbers, so a limit of 5000 becomes
                    // the string "5000".
                    if (tempObject.has("hotline")) {
                        bcInfo.hotline = tempObject.get("hotline").getAsString();
                    }
                    if (tempObject.has("bankShortName")) {
                        bcInfo.bankShortName = tempObject.get("bankShortName").getAsString();
                    }
                    if (tempObject.has("oneMonthLimit")) {
                        bcInfo.oneMonthLimit = tempObject.get("oneMonthLimit").getAsString();
                    }
                    if (tempObject.has("oneDayLimit")) {
                        bcInfo.oneDayLimit = tempObject.get("oneDayLimit").getAsString();
                    }
                    if (tempObject.has("bankName")) {
                        bcInfo.bankName = tempObject.get("bankName").getAsString();
                    }
                    if (tempObject.has("oneTimeLimit")) {
                        bcInfo.oneTimeLimit = tempObject.get("oneTimeLimit").getAsString();
                    }
                    if (tempObject.has("limitDesc")) {
                        bcInfo.limitDesc = tempObject.get("limitDesc").getAsString();
                    }
                    if (tempObject.has("imgurl")) {
                        bcInfo.imgurl = tempObject.get("imgurl").getAsString();
                    }
                    if (tempObject.has("bankCode")) {
                        bcInfo.bankCode = tempObject.get("bankCode").getAsString();
                    }
                    // The double limits, tail number and unbind flag are never set here, so every
                    // parsed card keeps their defaults.
                    bindCardList.add(bcInfo);
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy; the adapter built from it sees any later
     * additions.
     */
    public List<YKBankCard> getBindCardList() {
        return bindCardList;
    }
}
