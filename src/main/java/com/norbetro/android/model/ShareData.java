/*
 * Holds share text, an image url, a share url and an id as public strings.
 */
package com.norbetro.android.model;

public class ShareData {
    // 分享描述
    public String content;
    // 分享图片url
    public String imgUrl;
    // 分享url
    public String url;

    public String id;
}
