/*
 * Builds the form-encoded body for the patch/getPatch request from the inherited USRID and TOKEN
 * plus the app's version name, stores the bytes in the inherited mPostData and returns them.
 */
package com.norbetro.android.ykbaselib.ykhotpatch.model;

import android.content.Context;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;

public class YKLoadPatchBuilder extends BaseRequest {

    private Context mContext;

    public YKLoadPatchBuilder(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    protected String getUrl() {
        return "patch/getPatch";
    }

    public byte[] buildPostData() {
        String postStr;
        byte[] postData;
        try {
            // clientType is the fixed literal 1, and the other values are inserted as they are,
            // without URL encoding.
            postStr = String.format("userid=%s&token=%s&version=%s&clientType=%s",
                    USRID, TOKEN, PhoneUtils.getVersionName(mContext), 1);
            // token 不写入日志
            LogUtils.debug("YKLoadPatchBuilder",
                    "postStr:" + postStr.replace("token=" + TOKEN, "token=***"));
            postData = postStr.getBytes("UTF-8");
            mPostData = postData;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, for example an unsupported encoding, returns null and leaves
            // mPostData at its previous value.
            postData = null;
        }
        return postData;
    }
}
