/*
 * Builds the withdraw page address: getUrl ends with "?" so YKWithDrawActivity can append
 * buildPostData's token, userid and amount pairs directly as a query.
 */
package com.norbetro.android.ykwithdraw.model;

import com.norbetro.android.ykbaselib.BaseRequest;

public class YKToWithDrawBuilder extends BaseRequest {
    @Override
    protected String getUrl() {
        return "withdraw?";
    }

    public String buildPostData(String amount) {
        String result = null;
        try {
            // The amount is inserted as typed, so for "100" the result ends with amount=100, and
            // an empty field gives amount= with no value.
            result =  String.format("token=%s&userid=%s&amount=%s", TOKEN, USRID, amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
