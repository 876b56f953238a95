/*
 * Builds the form body of the account-status request, carrying only the id and token that
 * BaseRequest read from the login data when the builder was created.
 */
package com.norbetro.android.ykaccount.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 账户状态（开户、绑卡）请求：充值、提现、投资前检查
 */
public class YKUserAccountStatusBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "userCenter/getAccountStatus";
    }

    public void buildPostData() {
        try {
            String postString = String.format("userid=%s&token=%s", USRID, TOKEN);
            LogUtils.debug("YKUserAccountStatusBuilder", "postString length = " + postString.length());
            // An encoding failure is only printed, and mPostData keeps its previous value.
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
