/*
 * Stand-in for Umeng social's ShareAction (com.umeng.socialize). It collects what is to be shared
 * and logs it; no other app or server can be reached, so share() reports an error to the callback
 * (after share() returns) instead of sharing. Only tests may set shareSucceeds, to see what the app
 * does after a share that went through.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    /** Tests only: report success instead of the error. */
    public static boolean shareSucceeds;

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        Log.d("ShareAction", "share to " + platform + ": title=" + title + " text=" + text
                + " url=" + targetUrl + " image=" + media + " (no share service, not shared)");
        final UMShareListener listener = callback;
        final SHARE_MEDIA sharedTo = platform;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (shareSucceeds) {
                        listener.onResult(sharedTo);
                    } else {
                        listener.onError(sharedTo, new UnsupportedOperationException("no share service"));
                    }
                }
            });
        }
    }
}
