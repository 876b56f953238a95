/*
 * Stores the share text, image and link passed to updateShareInfo. show opens a dialog with the
 * three channels, and the tapped index picks the matching SHARE_MEDIA. A ShareAction is then built
 * from the stored fields.
 */
package com.norbetro.android.ui.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.norbetro.android.ykwebview.ui.ShareResultListener;

/**
 * 旧版分享菜单：选择渠道后交给分享SDK
 */
public class ShareMenu {

    /**
     * CHANNELS and MEDIA are parallel arrays. The dialog index is used directly in MEDIA, so both
     * must keep the same length and order.
     */
    private static final String[] CHANNELS = {"微信好友", "微信朋友圈", "QQ好友"};
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};

    private FragmentActivity activity;
    private String title;
    private String content;
    private String imageUrl;
    private String targetUrl;

    public ShareMenu(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call overwrites all four stored fields, null values included.
     */
    public void updateShareInfo(String type, String title, String content, String imageUrl, String targetUrl) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(CHANNELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read at tap time, not when the dialog opens, so an update
                        // in between is what gets shared. A null or empty image URL is passed to
                        // UMImage as an empty string.
                        new ShareAction(activity).setPlatform(MEDIA[which]).setCallback(new ShareResultListener(activity))
                                .withTitle(title).withText(content).withTargetUrl(targetUrl)
                                .withMedia(new UMImage(activity, TextUtils.isEmpty(imageUrl) ? "" : imageUrl)).share();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void releaseBitmap() {
        imageUrl = null;
    }
}
