/*
 * Builds the form body for requesting a registration SMS captcha from the mobile number, captcha
 * type, invite code and picture captcha, and stores it in mPostData as UTF-8 bytes.
 */
package com.norbetro.android.ykregist.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKRegistGetAuthCodeBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "getRegisterSMSCaptcha";
    }

    public void buildPostData(String mobile, int captchaType, String inviteCode, String registerCaptcha) {
        try {
            // Values are inserted exactly as given, so a null argument appears as the text null;
            // captchaType 1 gives captchaType=1.
            String postString = String.format("mobile=%s&captchaType=%s&inviteCode=%s&registerCaptcha=%s",
                    mobile, captchaType, inviteCode, registerCaptcha);

            LogUtils.debug("YKRegistGetAuthCodeBuilder", "postString = " + postString);
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
