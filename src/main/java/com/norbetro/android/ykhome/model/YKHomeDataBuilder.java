/*
 * Builds the home-data request body. It adds an icon type, which depends on the device resolution,
 * to the user id and token.
 */
package com.norbetro.android.ykhome.model;

import android.content.Context;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * 描述: 首页的数据
 */
public class YKHomeDataBuilder extends BaseRequest {

    private Context mContext;

    /**
     * The context must be non-null, because buildPostData uses it to work out the icon type.
     */
    public YKHomeDataBuilder(Context context) {
        mContext = context;
    }

    @Override
    protected String getUrl() {
        return "index";
    }

    public void buildPostData() {
        try {
            YKImageUtil util = new YKImageUtil();
            // The int icon type is formatted as decimal text, for example
            // "userid=u1&token=t1&icontype=2".
            int iconType = util.getResolutionType(mContext, true);
            String postString = String.format("userid=%s&token=%s&icontype=%s",
                    USRID, TOKEN, iconType);
            // the token is masked in the log output
            LogUtils.debug("YKHomeDataBuilder", "postString = "
                    + String.format("userid=%s&token=***&icontype=%s", USRID, iconType));
            mPostData = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
