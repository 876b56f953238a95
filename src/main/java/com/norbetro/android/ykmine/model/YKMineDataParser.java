/*
 * Copies the user-center result into one YKMineDataModel, created with the parser and returned by
 * getMineDataModel. Each key is copied as a string only when present, so absent keys keep the
 * model's empty defaults. accountType is the one numeric field. It is also pushed into the
 * AuthData held by AccountManager, so parsing this response changes shared account state as well
 * as the returned model.
 */
package com.norbetro.android.ykmine.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

public class YKMineDataParser extends YKBaseJsonParser {

    /**
     * Created once in the constructor and filled in place by parseData, so a reference taken
     * before parsing sees the updated values.
     */
    private YKMineDataModel mineDataModel;
    public YKMineDataParser()
    {
        mineDataModel = new YKMineDataModel();
    }

    @Override
    public void parseData() {
        JsonObject resultJsonObject = getResultJsonObject();

        // Response keys match the model's field names here, apart from transDesc further down.
        if (resultJsonObject.has("smallPortrait"))
        {
            mineDataModel.smallPortrait = resultJsonObject.get("smallPortrait").getAsString();
        }
        if (resultJsonObject.has("totalAmount"))
        {
            // Amounts such as totalAmount and availableAmount are kept as the strings sent. No
            // number parsing or formatting happens here.
            mineDataModel.totalAmount = resultJsonObject.get("totalAmount").getAsString();
        }
        if (resultJsonObject.has("availableAmount"))
        {
            mineDataModel.availableAmount = resultJsonObject.get("availableAmount").getAsString();
        }
        if (resultJsonObject.has("userTotalInterest"))
        {
            mineDataModel.userTotalInterest = resultJsonObject.get("userTotalInterest").getAsString();
        }
        if (resultJsonObject.has("nextRepayDateStr"))
        {
            mineDataModel.nextRepayDateStr = resultJsonObject.get("nextRepayDateStr").getAsString();
        }
        if (resultJsonObject.has("nextEarnings"))
        {
            mineDataModel.nextEarnings = resultJsonObject.get("nextEarnings").getAsString();
        }
        if (resultJsonObject.has("userName"))
        {
            mineDataModel.userName = resultJsonObject.get("userName").getAsString();
        }
        if (resultJsonObject.has("welfareNum"))
        {
            mineDataModel.welfareNum = resultJsonObject.get("welfareNum").getAsString();
        }
        if (resultJsonObject.has("frozenBiddingCash"))
        {
            mineDataModel.frozenBiddingCash = resultJsonObject.get("frozenBiddingCash").getAsString();
        }
        if (resultJsonObject.has("sumPrincipal"))
        {
            mineDataModel.sumPrincipal = resultJsonObject.get("sumPrincipal").getAsString();
        }
        if (resultJsonObject.has("sumInterest"))
        {
            mineDataModel.sumInterest = resultJsonObject.get("sumInterest").getAsString();
        }
        if (resultJsonObject.has("inviteFriendUrl"))
        {
            mineDataModel.inviteFriendUrl = resultJsonObject.get("inviteFriendUrl").getAsString();
        }
        if (resultJsonObject.has("inviteFriendRulesUrl"))
        {
            mineDataModel.inviteFriendRulesUrl = resultJsonObject.get("inviteFriendRulesUrl").getAsString();
        }
        if (resultJsonObject.has("calendarUrl"))
        {
            mineDataModel.calendarUrl = resultJsonObject.get("calendarUrl").getAsString();
        }
        if (resultJsonObject.has("shareTitle"))
        {
            mineDataModel.shareTitle = resultJsonObject.get("shareTitle").getAsString();
        }
        if (resultJsonObject.has("shareContent"))
        {
            mineDataModel.shareContent = resultJsonObject.get("shareContent").getAsString();
        }
        if (resultJsonObject.has("sharePicUrl"))
        {
            mineDataModel.sharePicUrl = resultJsonObject.get("sharePicUrl").getAsString();
        }
        if (resultJsonObject.has("shareUrl"))
        {
            mineDataModel.shareUrl = resultJsonObject.get("shareUrl").getAsString();
        }
        if (resultJsonObject.has("registerUrl"))
        {
            mineDataModel.registerUrl = resultJsonObject.get("registerUrl").getAsString();
        }

        // Writing the value to AccountManager's AuthData as well replaces any account type stored
        // earlier. For example, a type of 0 set by YKLoginParser's fallback becomes 2 when this
        // response carries 2.
        if (resultJsonObject.has("accountType"))
        {
            mineDataModel.accountType = resultJsonObject.get("accountType").getAsInt();
            // Requires AccountManager.getInstance().getAuthData() to return a non-null object,
            // because the call is made on it directly.
            AccountManager.getInstance().getAuthData().setAccountType(mineDataModel.accountType);
        }

        // The response key transDesc fills the model field transferDesc.
        if (resultJsonObject.has("transDesc"))
        {
            mineDataModel.transferDesc = resultJsonObject.get("transDesc").getAsString();
        }
    }

    /**
     * Returns the same instance on every call. Before parseData runs, it holds only defaults, with
     * accountType at -1.
     */
    public YKMineDataModel getMineDataModel()
    {
        return mineDataModel;
    }
}
