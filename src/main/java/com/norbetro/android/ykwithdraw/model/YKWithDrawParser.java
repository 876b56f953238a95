/*
 * Parses the withdraw info reply by copying the amount, canwithdraw, bankName, cardNoShort and
 * imgurl fields of the base parser's result object into one WithDrawInfo that getWhithDrawInfo
 * returns. Each key is optional, and a missing key leaves its field as the constructor left it.
 */
package com.norbetro.android.ykwithdraw.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.util.LogUtils;

public class YKWithDrawParser extends YKBaseJsonParser {

    private static final String TAG2 = "YKWithDrawParser";
    /**
     * Created in the constructor, so getWhithDrawInfo never returns null, even when the reply
     * failed or parsing did not run.
     */
    private WithDrawInfo mWithDrawInfo;

    public YKWithDrawParser() {
        mWithDrawInfo = new WithDrawInfo();
    }

    @Override
    protected void parseData() {
        JsonObject json = getResultJsonObject();
        if (json.has("amount")) {
            mWithDrawInfo.amount = json.get("amount").getAsString();
        }
        if(json.has("canwithdraw")) {
            try {
                // getAsInt accepts a number or a numeric string such as "1"; anything else throws,
                // is logged, and stores -1.
                mWithDrawInfo.canWithdraw = json.get("canwithdraw").getAsInt();
            } catch (Exception e) {
                LogUtils.debug(TAG2, e.getLocalizedMessage());
                mWithDrawInfo.canWithdraw = -1;
            }
        }
        if (json.has("bankName")) {
            mWithDrawInfo.bankName = json.get("bankName").getAsString();
        }
        if (json.has("cardNoShort")) {
            mWithDrawInfo.cardNoShort = json.get("cardNoShort").getAsString();
        }
        if (json.has("imgurl")) {
            mWithDrawInfo.imgUrl = json.get("imgurl").getAsString();
        }
    }

    public WithDrawInfo getWhithDrawInfo() {
        return mWithDrawInfo;
    }
}
