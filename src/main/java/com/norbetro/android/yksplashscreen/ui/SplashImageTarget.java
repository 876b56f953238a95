/*
 * Writes the downloaded bitmap as a PNG, named by the image key, into a splash folder under the
 * app's private files directory. The key is stored in the splash-screen preferences only after the
 * stream has closed without error. A failed write is logged with the entry's content and leaves
 * the stored key unchanged.
 */
package com.norbetro.android.yksplashscreen.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.yksplashscreen.model.YKSplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载好的闪屏图片保存到本地，并记下图片名
 */
class SplashImageTarget extends SimpleTarget<Bitmap> {

    private final Context context;
    private final String imageKey;
    private final YKSplashScreen splashScreen;

    SplashImageTarget(YKSplashScreenActivity activity, Context context, String imageKey, YKSplashScreen splashScreen) {
        // Only the application context is kept, so the target holds no activity while the download
        // runs.
        this.context = context.getApplicationContext();
        this.imageKey = imageKey;
        this.splashScreen = splashScreen;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        File dir = new File(context.getFilesDir(), "splash");
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, imageKey));
            // PNG is lossless, so the quality value 100 has no effect here.
            resource.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            SharedPreUtils.put(SharedPreFile.SplashScreen, SharedPreKey.SPLASH_SCREEN_PIC, imageKey);
        } catch (IOException e) {
            LogUtils.error(YKSplashScreenActivity.TAG, "save splash image: " + e + " " + splashScreen.content);
        }
    }
}
