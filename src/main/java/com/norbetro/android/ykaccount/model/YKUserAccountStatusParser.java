/*
 * Parses the account-status reply in two parts. The account fields are copied into the AuthData
 * held by AccountManager and stored back there, while the nested bank card object fills a
 * YKBankCard that the caller reads through getBankCard after parsing. Because it writes into
 * shared login state, parsing this reply changes what other code later reads from AccountManager.
 */
package com.norbetro.android.ykaccount.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbindcard.model.YKBankCard;

/**
 * 账户状态解析：开户/绑卡状态写入当前登录信息，银行卡信息由getBankCard给出
 */
public class YKUserAccountStatusParser extends YKBaseJsonParser {

    /**
     * Created empty with the parser; when the reply has no bankCard object, getBankCard returns
     * this card with no field set by parsing.
     */
    private YKBankCard bankCard = new YKBankCard();

    @Override
    protected void parseData() {
        JsonObject jo = getResultJsonObject();
        AuthData authData = AccountManager.getInstance().getAuthData();
        // With nobody logged in the account fields are skipped, but the bank card below is still
        // parsed.
        if (authData != null) {
            // Each field is set only when its key is present, so a reply that omits a key keeps
            // the value already in AuthData.
            if (jo.has("accountType")) {
                authData.setAccountType(jo.get("accountType").getAsInt());
            }
            if (jo.has("bankStatus")) {
                authData.setBankStatus(jo.get("bankStatus").getAsInt());
            }
            if (jo.has("cardType")) {
                authData.setCardType(jo.get("cardType").getAsInt());
            }
            if (jo.has("userRealName")) {
                authData.setUserRealName(jo.get("userRealName").getAsString());
            }
            if (jo.has("userIdCard")) {
                authData.setUserIdCard(jo.get("userIdCard").getAsString());
            }
            if (jo.has("cash")) {
                authData.setCash(jo.get("cash").getAsString());
            }
            // The same object goes back to setAuthData so AccountManager records the updated
            // values.
            AccountManager.getInstance().setAuthData(authData);
        }
        // A bankCard given as anything but a JSON object, such as null or a string, is ignored.
        if (jo.has("bankCard") && jo.get("bankCard").isJsonObject()) {
            JsonObject card = jo.getAsJsonObject("bankCard");
            if (card.has("bankName")) {
                bankCard.bankName = card.get("bankName").getAsString();
            }
            if (card.has("bankShortName")) {
                bankCard.bankShortName = card.get("bankShortName").getAsString();
            }
            if (card.has("imgurl")) {
                bankCard.imgurl = card.get("imgurl").getAsString();
            }
            if (card.has("bankCardTailNum")) {
                bankCard.bankCardTailNum = card.get("bankCardTailNum").getAsString();
            }
            if (card.has("oneTimeLimit")) {
                bankCard.oneTimeLimit = card.get("oneTimeLimit").getAsString();
            }
            if (card.has("oneDayLimit")) {
                bankCard.oneDayLimit = card.get("oneDayLimit").getAsString();
            }
            if (card.has("oneTimeLimitDouble")) {
                bankCard.oneTimeLimitDouble = card.get("oneTimeLimitDouble").getAsDouble();
            }
            if (card.has("hotline")) {
                bankCard.hotline = card.get("hotline").getAsString();
            }
            if (card.has("toUnbundFlag")) {
                bankCard.toUnbundFlag = card.get("toUnbundFlag").getAsInt();
            }
            if (card.has("limitDesc")) {
                bankCard.limitDesc = card.get("limitDesc").getAsString();
            }
        }
    }

    public YKBankCard getBankCard() {
        return bankCard;
    }
}
