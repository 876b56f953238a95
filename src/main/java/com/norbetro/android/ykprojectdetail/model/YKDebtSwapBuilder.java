/*
 * Describes the request for one debt-transfer project's base info. getUrl appends the loan id to a
 * relative path, and buildPostData fills the inherited mPostData with a UTF-8 form body holding
 * the user id and token.
 */
package com.norbetro.android.ykprojectdetail.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 模块名：项目详情
 * <p/>
 * <p/>
 * 描述：负责拼接债转项目的post数据
 */
public class YKDebtSwapBuilder extends BaseRequest {

    private String mLoanId = "";//项目id

    public YKDebtSwapBuilder(String loanId) {
        mLoanId = loanId;
    }

    @Override
    protected String getUrl() {
        return "appDebtDetail/invest/getDebtLoanBaseInfo/" + mLoanId;
    }

    public void buildPostData() {
        try {
            String mPostString = String.format("userid=%s&token=%s", USRID, TOKEN);
            // Only this logged copy has the token masked as ***, while the bytes that are sent
            // carry the real value.
            LogUtils.debug("YKDirectProjectBuilder", "postString = " + String.format("userid=%s&token=%s", USRID, "***"));
            mPostData = mPostString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
