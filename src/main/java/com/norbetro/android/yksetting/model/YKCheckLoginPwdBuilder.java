/*
 * Builds the form-encoded body for the "validateUserPwd" request: the password is run through
 * DigestUtil.digest, joined with the inherited user id and token, and stored as UTF-8 bytes in
 * mPostData.
 */
package com.norbetro.android.yksetting.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKCheckLoginPwdBuilder extends BaseRequest {
    @Override
    protected String getUrl() {
        return "validateUserPwd";
    }

    public void buildPostData(String inputString){
        try {
            String pwdRsaEncoded = DigestUtil.digest(inputString);
            String postString = String.format("userid=%s&token=%s&pwd=%s",
                    USRID,
                    TOKEN,
                    pwdRsaEncoded);
            // The post string carries the token and the password, so it is not logged
            LogUtils.info("YKCheckLoginPwdBuilder","postString built");
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run; if it
            // did, mPostData would stay unchanged.
            e.printStackTrace();
        }
    }
}
