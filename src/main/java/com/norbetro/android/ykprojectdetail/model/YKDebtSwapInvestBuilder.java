/*
 * Builds a debt-transfer investment request from a fixed relative path and a query-style body
 * carrying the amount, debt id, user id and token.
 */
package com.norbetro.android.ykprojectdetail.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：负责拼接债转项目的post数据
 */
public class YKDebtSwapInvestBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "usercenter/yeepay/debtInvest";
    }

    public String buildPostData(int projectID, String inputMoney) {
        String postString = "";
        try {
            // For example, projectID 57 and inputMoney "1000" give
            // "?amount=1000&debtId=57&userid=...&token=...". inputMoney is inserted exactly as
            // given, without URL encoding.
            postString = String.format("?amount=%s&debtId=%s&userid=%s&token=%s", inputMoney, projectID, USRID, TOKEN);
            LogUtils.info("YKDirectProjectBuilder", "postString = " + String.format("?amount=%s&debtId=%s&userid=%s&token=%s", inputMoney, projectID, USRID, "***"));
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the caller gets an empty string, while mPostData keeps
            // whatever it held before.
            postString = "";
        }
        return postString;
    }

}
