/*
 * Builds the UTF-8 form body for the password-change request: both passwords go through
 * DigestUtil.digest and are upper-cased, then joined with the inherited USRID and TOKEN into
 * key=value pairs stored in mPostData.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKModifyPwdBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "personalProfile/modifyPassword";
    }

    public void buildPostData(String oldPwd, String newPwd) {
        try {
            // Old and new passwords get the same digest and upper-casing.
            oldPwd = DigestUtil.digest(oldPwd).toUpperCase();
            newPwd = DigestUtil.digest(newPwd).toUpperCase();
            String postString = String.format("userId=%s&token=%s&oldPassword=%s&newPassword=%s", USRID, TOKEN, oldPwd, newPwd);
            LogUtils.debug("YKModifyPwdBuilder", "postString length = " + postString.length());
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the trace is printed and mPostData keeps whatever it held before.
            e.printStackTrace();
        }
    }
}
