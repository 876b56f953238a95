package com.norbetro.android.ykshare;

/**
 * H5页面要求分享的内容, 由AmountFormat.parseShareInfo从分享链接解析
 */
public class ShareInfo {

    // 是否分享, "1"为分享
    public String shareFlag;
    // 分享标题
    public String title;
    // 分享内容
    public String content;
    // 分享图片地址
    public String imageUrl;
    // 点击分享后跳转的地址
    public String targetUrl;
}
