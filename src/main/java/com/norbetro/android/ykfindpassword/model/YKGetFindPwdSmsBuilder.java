/*
 * Builds the form body for the request that asks the server to send a find-password SMS captcha.
 * mobile, captchaType and imageCaptcha are joined into one string, logged, and stored as UTF-8
 * bytes in mPostData for BaseRequest. getUrl supplies the relative endpoint path.
 */
package com.norbetro.android.ykfindpassword.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 类描述：获取找回密码短信验证码的请求数据摆链接
 */
public class YKGetFindPwdSmsBuilder extends BaseRequest {
    @Override
    protected String getUrl() {
        return "personalProfile/getFindPasswordSMSCaptcha";
    }

    public void buildPostData(String mobile, int captchaType, String imageCaptcha){
        try {
            // captchaType is formatted with %s. For example, 1 with an empty picture captcha gives
            // "...&captchaType=1&imageCaptcha=".
            String postString = String.format("mobile=%s&captchaType=%s&imageCaptcha=%s", mobile, captchaType, imageCaptcha);
            LogUtils.debug("YKGetFindPwdSmsBuilder", "postString = " + postString);
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
