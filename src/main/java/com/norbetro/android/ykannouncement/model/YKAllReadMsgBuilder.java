/*
 * Builds the form body of the request that marks messages as read: getUrl gives the relative path,
 * and buildPostData must be called first to fill mPostData with the user id and token as UTF-8
 * bytes.
 */
package com.norbetro.android.ykannouncement.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;

public class YKAllReadMsgBuilder extends BaseRequest {

    public YKAllReadMsgBuilder() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected String getUrl() {
        return "message/readmessage";
    }

    public void buildPostData() {
        try {
            // USRID and TOKEN are inherited from BaseRequest.
            String postString = String.format("userid=%s&token=%s", USRID, TOKEN);
            LogUtils.info("YKAllReadMsgBuilder", "postString = " + postString);
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
