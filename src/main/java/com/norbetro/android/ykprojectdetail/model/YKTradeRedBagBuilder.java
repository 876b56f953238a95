/*
 * Describes the request that lists red bags for a project. getUrl appends the numeric project id,
 * and buildPostData fills mPostData with the user id, the token and a client scope.
 */
package com.norbetro.android.ykprojectdetail.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：负责拼接红包的post数据
 */
public class YKTradeRedBagBuilder extends BaseRequest {

    private int mProjectId = 0;

    public YKTradeRedBagBuilder(int projectId) {
        mProjectId = projectId;
    }


    @Override
    protected String getUrl() {
        return "appLoanDetail/invest/selectCampaigns/" + mProjectId;
    }

    public void buildPostData() {
        try {
            // nUseClientScope is always 1, which the useClientScope comment in YKTradeRedBag gives
            // as use across the whole platform.
            String mPostString = String.format("userid=%s&token=%s&nUseClientScope=%s", USRID, TOKEN, 1);
            LogUtils.debug("YKTradeRedBagBuilder", "postString = " + String.format("userid=%s&token=%s&nUseClientScope=%s", USRID, "***", 1));
            mPostData = mPostString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
