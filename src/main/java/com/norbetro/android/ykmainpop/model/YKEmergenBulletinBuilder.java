/*
 * Builds the form-encoded body for the operateWin/getOperateWin request from the inherited USRID
 * and TOKEN values, and stores it as UTF-8 bytes in mPostData.
 */
package com.norbetro.android.ykmainpop.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKEmergenBulletinBuilder extends BaseRequest
{
    @Override
    protected String getUrl() {
        return "operateWin/getOperateWin";
    }

    /*
    * userId=userid&token=token
    *
    * */
    public void buildPostData() {

        String postString = null;
        try {
            postString = String.format("userId=%s&token=%s", USRID, TOKEN);
            // Logs the body with the token value replaced by asterisks, so the log shows the user
            // id but not the token.
            LogUtils.debug("YKEmergenBulletinBuilder", "postString = " + postString.replace("token=" + TOKEN, "token=***"));
            this.mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
