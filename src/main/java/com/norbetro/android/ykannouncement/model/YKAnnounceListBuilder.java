/*
 * Builds the paged announcement-list request: getUrl gives the relative path, and buildPostData
 * writes user id, token, message type, page number and page size into mPostData as UTF-8 form
 * text.
 */
package com.norbetro.android.ykannouncement.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;

public class YKAnnounceListBuilder extends BaseRequest {

    public YKAnnounceListBuilder() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected String getUrl() {
        return "message/getNoticelist";
    }

    public void buildPostData(int messageType, int pageNo, int pageSize) {
        try {
            // For example, messageType 1, pageNo 2 and pageSize 10 give
            // "userid=…&token=…&messageType=1&pageNo=2&pageSize=10"; values are inserted without
            // URL encoding.
            String postString = String.format("userid=%s&token=%s&messageType=%s&pageNo=%s&pageSize=%s", USRID, TOKEN, messageType, pageNo, pageSize);
            LogUtils.info("YKAnnounceListBuilder", "postString = " + postString);
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
