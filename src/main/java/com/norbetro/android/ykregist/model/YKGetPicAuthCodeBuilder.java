/*
 * Builds a form-encoded picture-captcha request: the constructor's type chooses the endpoint path,
 * and buildPostData turns the username into the UTF-8 body stored in the inherited mPostData.
 */
package com.norbetro.android.ykregist.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Get captcha by picture for register or find password.
 */
public class YKGetPicAuthCodeBuilder extends BaseRequest {

    public static final int REGIST = 0x111;

    public static final int FIND_PWD = 0x112;

    private int currType = -1;

    public YKGetPicAuthCodeBuilder(int type) {
        currType = type;
    }

    @Override
    protected String getUrl() {
        String url = "";
        // Any type other than REGIST or FIND_PWD leaves the path empty; for example, new
        // YKGetPicAuthCodeBuilder(0) yields "".
        if (REGIST == currType)
            url = "captcha/getRegisterCaptcha";
        else if (FIND_PWD == currType)
            url = "captcha/getFindPasswordCaptcha";
        return url;
    }

    public void buildPostData(String username) {
        try {
            // The username is URL-encoded, so "a b&c" becomes username=a+b%26c.
            String postString = String.format("username=%s", URLEncoder.encode(username, "UTF-8"));

            LogUtils.debug("YKRegistGetAuthCodeBuilder", "postString = " + postString);
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
