package com.norbetro.android.model;

import com.google.ykgson.f;
import com.google.ykgson.g;
import com.google.ykgson.l;

public class ShareContent {

    /**
     * Returns a ShareData, the type of invikeFriendData, not a ShareContent.
     */
    public static ShareData instanceFromJsonElement(l element) {
        f gson = new g()
                .a("yyyy-MM-dd HH:mm:ss")
                .i();
        return gson.a(element, ShareData.class);
    }

    // 获取邀请码
    public int error;
    public String invikeCode;
    public String message;
    // 微信分享需要数据
    public ShareData invikeFriendData;
}
