/*
 * Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
