/*
 * Builds the userid and token body for userCenter/getUserData from the inherited USRID and TOKEN,
 * and stores it as UTF-8 bytes in mPostData.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKMineDataBuilder extends BaseRequest {
    @Override
    protected String getUrl() {
        return "userCenter/getUserData";
    }
    /*
    * userid=userid&token=token
    *
    * */
    public void buildPostData() {

        String postString = null;
        try {
            postString = String.format("userid=%s&token=%s", USRID, TOKEN);
            // Only the token is masked in the log. The user id appears as is.
            LogUtils.debug("YKMineDataBuilder", "postString = " + postString.replace("token=" + TOKEN, "token=***"));
            this.mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
