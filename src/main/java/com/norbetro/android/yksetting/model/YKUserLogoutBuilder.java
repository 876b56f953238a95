/*
 * Builds the body of the "logout" request by formatting the inherited user id and token and
 * storing the result as UTF-8 bytes in mPostData; the settings screen calls buildPostData before
 * passing the builder to NetworkRequest.setPostData.
 */
package com.norbetro.android.yksetting.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKUserLogoutBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "logout";
    }

    // userId=xxxx&token=xxxx
    public void buildPostData(){
        try {
            String postString = String.format("userId=%s&token=%s",
                    USRID,
                    TOKEN);
            // The post string carries the token, so it is not logged
            LogUtils.info("YKUserLogoutBuilder","postString built");
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
