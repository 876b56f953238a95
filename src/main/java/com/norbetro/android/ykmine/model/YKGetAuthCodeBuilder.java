/*
 * Builds the body for the captcha/getLoginCaptcha request, which carries only the username, and
 * stores it as UTF-8 bytes in mPostData.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YKGetAuthCodeBuilder extends BaseRequest
{
    @Override
    protected String getUrl() {
        return "captcha/getLoginCaptcha";
    }

    public void buildPostData(String username)
    {
        String postString = null;
        try {
            // URL-encoding keeps characters such as & or = in a username from splitting the form
            // field, so "a&b" is sent as "a%26b".
            postString = String.format("username=%s", URLEncoder.encode(username, "UTF-8"));
            LogUtils.debug("YKGetAuthCodeBuilder", "postString = " + postString);
            this.mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
