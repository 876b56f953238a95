/*
 * Defines a request whose path comes from getUrl. Its body is set by buildPostData as a UTF-8 form
 * string built from USRID and TOKEN and stored in mPostData. The body stays unset until
 * buildPostData runs.
 */
package com.norbetro.android.ykaccount.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 个人信息: 头像、昵称、手机号、姓名、身份证、银行卡
 */
public class YKMyInfoBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "personalProfile/getMyInfo";
    }

    // userId=xxxx&token=xxxx
    public void buildPostData() {
        try {
            String postString = String.format("userId=%s&token=%s", USRID, TOKEN);
            LogUtils.info("YKMyInfoBuilder", "postString built");
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
