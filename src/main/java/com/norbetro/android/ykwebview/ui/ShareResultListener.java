/*
 * Turns each share outcome into a short toast on the given activity: success, failure or cancel.
 * The platform and error arguments are ignored, so every platform gets the same three messages.
 */
package com.norbetro.android.ykwebview.ui;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ空间分享的结果提示（网页、我的红包、邀请好友）。
 */
public class ShareResultListener implements UMShareListener {

    /**
     * Protected so that subclasses can show their own messages on the same activity.
     */
    protected final Activity activity;

    public ShareResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
    }
}
