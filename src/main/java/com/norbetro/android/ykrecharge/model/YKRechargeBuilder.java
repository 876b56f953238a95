/*
 * Builds the recharge request: a relative path ending in a question mark, and a query string that
 * YKRechargeActivity appends directly after the request URL.
 */
package com.norbetro.android.ykrecharge.model;

import com.norbetro.android.ykbaselib.BaseRequest;

import io.github.bunnyblue.droidfix.AntilazyLoad;

/**
 * 充值URL请求生成器
 */
public class YKRechargeBuilder extends BaseRequest {

    public YKRechargeBuilder() {
        //引用AntilazyLoad类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected String getUrl() {
        return "usercenter/yeepay/recharge?";
    }

    /**
     * 构造post数据
     */
    public String buildPostData(String money, String bankExt) {
        String recharge = null;

        try {
            // USRID and TOKEN come from BaseRequest, and a null argument is formatted as the text
            // null. If formatting throws, the method returns null.
            recharge = String.format("userid=%s&token=%s&amount=%s&bankShortName=%s", USRID, TOKEN, money, bankExt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recharge;
    }
}
