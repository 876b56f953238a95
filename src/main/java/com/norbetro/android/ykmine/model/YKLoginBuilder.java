/*
 * Builds the login body from username, password and captcha. The username and captcha are
 * URL-encoded, the password is passed through DigestUtil.digest and upper-cased, and the UTF-8
 * bytes go to mPostData.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YKLoginBuilder extends BaseRequest {
    @Override
    protected String getUrl()
    {
        return "login";
    }

    public void buildPostData(String username, String password,String authcode) {
        try {
            String postString = String.format("username=%s&password=%s&loginCaptcha=%s",
                    URLEncoder.encode(username, "UTF-8"),
                    DigestUtil.digest(password).toUpperCase(), URLEncoder.encode(authcode, "UTF-8"));
            // The logged text replaces the password with asterisks, and neither the password nor
            // its digest is logged.
            LogUtils.debug("YKFixedBuilder", "postString = "
                    + String.format("username=%s&password=***&loginCaptcha=%s", username, authcode));
            this.mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
