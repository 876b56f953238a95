package com.norbetro.android.ykwithdraw.model;

import com.google.ykgson.r;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.ykutils.LogUtil;

public class YKWithDrawParser extends YKBaseJsonParser {

    private static final String TAG2 = "YKWithDrawParser";
    private WithDrawInfo mWithDrawInfo;

    public YKWithDrawParser() {
        mWithDrawInfo = new WithDrawInfo();
    }

    @Override
    protected void parseData() {
        r json = getResultJsonObject();
        // Each field is assigned only when its key is present. Absent keys leave the WithDrawInfo
        // defaults untouched.
        if (json.b("amount")) {
            mWithDrawInfo.amount = json.c("amount").d();
        }
        if(json.b("canwithdraw")) {
            try {
                // If canwithdraw cannot be read, the error is logged and canWithdraw becomes -1. A
                // missing key instead leaves the field at its default.
                mWithDrawInfo.canWithdraw = json.c("canwithdraw").j();
            } catch (Exception e) {
                LogUtil.log(TAG2, e.getLocalizedMessage());
                mWithDrawInfo.canWithdraw = -1;
            }
        }
        if (json.b("bankName")) {
            mWithDrawInfo.bankName = json.c("bankName").d();
        }
        if (json.b("cardNoShort")) {
            mWithDrawInfo.cardNoShort = json.c("cardNoShort").d();
        }
        if (json.b("imgurl")) {
            mWithDrawInfo.imgUrl = json.c("imgurl").d();
        }
    }

    public WithDrawInfo getWhithDrawInfo() {
        return mWithDrawInfo;
    }
}
