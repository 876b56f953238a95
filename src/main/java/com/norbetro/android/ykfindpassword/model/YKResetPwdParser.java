/*
 * Parses the reset-password reply exactly as YKLoginParser parses a login reply, so callers can
 * read getAuthData.
 */
package com.norbetro.android.ykfindpassword.model;

import com.norbetro.android.ykmine.model.YKLoginParser;

/**
 * 类描述：重置密码的请求数据解析
 */
public class YKResetPwdParser extends YKLoginParser {
    @Override
    public void parseData() {
        super.parseData();
    }
}
