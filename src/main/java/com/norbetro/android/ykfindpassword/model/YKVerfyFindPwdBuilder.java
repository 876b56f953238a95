/*
 * Builds the form body for checking the find-password SMS captcha. mobile and smsCaptcha are
 * formatted into one string and stored as UTF-8 bytes in mPostData, and getUrl gives the relative
 * endpoint path.
 */
package com.norbetro.android.ykfindpassword.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 类描述：发起验证码验证（找回密码）
 */
public class YKVerfyFindPwdBuilder extends BaseRequest {
    @Override
    protected String getUrl() {
        return "personalProfile/verifyFindPasswordCaptcha";
    }

    public void buildPostData(String mobile, String smsCaptcha, String findPwdToken){
        try {
            String postString = String.format("mobile=%s&smsCaptcha=%s", mobile, smsCaptcha);
            // the sms captcha is not written to the log
            LogUtils.debug("YKVerfyFindPwdBuilder", "postString built");
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The JVM must support UTF-8, so this branch does not fire in practice; if it did,
            // mPostData would keep its earlier value.
            e.printStackTrace();
        }
    }
}
