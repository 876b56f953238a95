/*
 * Builds the form-encoded body of the user red-bag check request from the inherited user id and
 * token.
 */
package com.norbetro.android.ykhome.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * 描述: 检测用户红包
 */
public class YKCheckRedBagBuilder extends BaseRequest {

    @Override
    protected String getUrl() {
        return "indexUserRedPack";
    }

    public void buildPostData() {
        try {
            // %s writes both values as text, for example "userid=u1&token=t1".
            String postString = String.format("userid=%s&token=%s",
                    USRID, TOKEN);
            // the token is masked in the log output
            LogUtils.debug("YKCheckRedBagBuilder", "postString = " + String.format("userid=%s&token=***", USRID));
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
