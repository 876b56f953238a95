/*
 * Describes the help-catalog request: its endpoint path and an empty UTF-8 body, because the call
 * sends no parameters.
 */
package com.norbetro.android.ykhelpcenter.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKHelpCenterBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "helpCenter/getCatalog";
    }

    public void buildPostData() {
        try {
            String postString = "";
            LogUtils.debug("YKAssetsRecordListBuilder", "postString = " + postString);
            // An empty string encodes to a zero-length array, so mPostData is set but holds no
            // bytes.
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
