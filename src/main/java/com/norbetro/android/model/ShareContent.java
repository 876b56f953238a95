/*
 * Holds an invite-code response whose invikeFriendData carries share data. The static reader
 * decodes the element it is given into a ShareData, not a ShareContent.
 */
package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public class ShareContent {

    public static ShareData instanceFromJsonElement(JsonElement element) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        return gson.fromJson(element, ShareData.class);
    }

    // 获取邀请码
    public int error;
    public String invikeCode;
    public String message;
    // 微信分享需要数据
    public ShareData invikeFriendData;
}
