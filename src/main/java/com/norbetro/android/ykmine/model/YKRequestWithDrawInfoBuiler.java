/*
 * Builds the body for the towithdraw request, carrying only the inherited USRID and TOKEN under
 * the keys userid and token, stored in mPostData as UTF-8.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKRequestWithDrawInfoBuiler extends BaseRequest {

    @Override
    protected String getUrl() {
        return "towithdraw";
    }

    public void buildPostData() {
        try {
            String postString = String.format("userid=%s&token=%s", USRID, TOKEN);
            LogUtils.debug("YKRequestWithDrawInfoBuiler", "postString length = " + postString.length());
            // On an encoding exception the trace is printed and mPostData keeps its previous
            // contents.
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
