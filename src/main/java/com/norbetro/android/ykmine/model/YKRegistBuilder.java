/*
 * Builds a request body from a username, password and captcha: the password goes through
 * DigestUtil.digest and is upper-cased, then the three are joined as key=value pairs and stored in
 * mPostData as UTF-8.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKRegistBuilder extends BaseRequest{

    @Override
    protected String getUrl() {
        return null;
    }

    public void buildPostData(String mUsername, String mPassword, String mLoginCaptcha) {
        try {
            mPassword = DigestUtil.digest(mPassword).toUpperCase();
            // No USRID or TOKEN is included here; username and captcha go in unchanged.
            String postString = String.format("username=%s&password=%s&loginCaptcha=%s", mUsername,
                    mPassword, mLoginCaptcha);
            LogUtils.debug("YKFixedBuilder", "postString length = " + postString.length());
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
