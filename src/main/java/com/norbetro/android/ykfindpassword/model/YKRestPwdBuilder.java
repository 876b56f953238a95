package com.norbetro.android.ykfindpassword.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 类描述：重置密码的请求数据摆链接
 */
public class YKRestPwdBuilder extends BaseRequest {
    @Override
    protected String getUrl() {
        return "personalProfile/findPassword";
    }

    public void buildPostData(String mobile, String password,String findPasswordToken){
        try {
            // Only the password goes through DigestUtil. Mobile and findPasswordToken go into
            // the body as given.
            String postString = String.format("mobile=%s&password=%s&findPasswordToken=%s", mobile, DigestUtil.digest(password), findPasswordToken);
            // password and token are not written to the log
            LogUtils.debug("YKRestPwdBuilder", "postString built");
            // UTF-8 is always supported in Java, so the catch below is not expected to run.
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
