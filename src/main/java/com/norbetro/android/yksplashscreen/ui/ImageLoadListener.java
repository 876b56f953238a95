/*
 * Logs a failed splash image download with the requested model and the exception. On success it
 * hands the bitmap to the SplashImageTarget given at construction, which saves it. Both callbacks
 * return false, so Glide still goes on with its own handling of the request's target.
 */
package com.norbetro.android.yksplashscreen.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norbetro.android.util.LogUtils;

/**
 * 闪屏图片下载完成后交给SplashImageTarget保存
 */
class ImageLoadListener implements RequestListener<String, Bitmap> {

    private final SplashImageTarget target;

    ImageLoadListener(YKSplashScreenActivity activity, SplashImageTarget target) {
        this.target = target;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> glideTarget, boolean isFirstResource) {
        LogUtils.error(YKSplashScreenActivity.TAG, "load splash image " + model + ": " + e);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> glideTarget,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        target.onResourceReady(resource, null);
        return false;
    }
}
