/*
 * Request builder for the towithdraw endpoint whose buildPostData stores token and userid as UTF-8
 * form bytes in the inherited mPostData, which stays unset until that method is called.
 */
package com.norbetro.android.ykwithdraw.model;

import com.norbetro.android.ykbaselib.BaseRequest;

import java.io.UnsupportedEncodingException;

public class YKWithDrawBuilder extends BaseRequest {
    @Override
    protected String getUrl() {
        return "towithdraw";
    }

    public void buildPostData() {
        try {
            // UTF-8 is always available on Java platforms, so the catch branch is not expected to
            // run and would leave mPostData unchanged.
            mPostData = String.format("token=%s&userid=%s", TOKEN, USRID).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
