/*
 * Builds the register request body from the mobile number, password, SMS captcha and invite code,
 * putting DigestUtil's digest of the password in the body instead of the plain text.
 */
package com.norbetro.android.ykregist.model;

import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKRegistSendAuthCodeBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "register";
    }

    public void buildPostData(String mobile, String password, String registerSMSCaptcha, String inviteCode) {
        try {
            // The log line below rebuilds this same format with *** in the password slot, so any
            // change to the fields must be made in both format strings.
            String postString = String.format("mobile=%s&password=%s&registerSMSCaptcha=%s&inviteCode=%s",
                    mobile, DigestUtil.digest(password), registerSMSCaptcha, inviteCode);
            // the password is masked so it never reaches the log
            LogUtils.debug("YKRegistSendAuthCodeBuilder", "postString = "
                    + String.format("mobile=%s&password=%s&registerSMSCaptcha=%s&inviteCode=%s",
                    mobile, "***", registerSMSCaptcha, inviteCode));
            // Only the string holding the digested password is encoded into mPostData; the masked
            // copy is used for logging alone.
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
