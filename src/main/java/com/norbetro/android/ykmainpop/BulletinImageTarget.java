/*
 * Glide target for the bulletin image that ties the fragment's loading dialog to the load: the
 * dialog is shown when loading starts and dismissed when the image arrives or the load fails.
 */
package com.norbetro.android.ykmainpop;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 公告图片：加载时显示loading，加载完成或失败后关闭
 */
class BulletinImageTarget extends GlideDrawableImageViewTarget {

    private final YKBulletinFragment fragment;

    BulletinImageTarget(YKBulletinFragment fragment, ImageView view) {
        super(view);
        this.fragment = fragment;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // The dialog is shown only while the fragment is added and not hidden; otherwise the image
        // still loads, just without the dialog.
        if (fragment.loadingDialog != null && fragment.isAdded() && !fragment.isHidden()) {
            fragment.loadingDialog.show();
        }
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        super.onResourceReady(resource, animation);
        dismissLoading();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        dismissLoading();
    }

    private void dismissLoading() {
        // Checking isShowing covers loads where onLoadStarted skipped the show, for example
        // because the fragment was hidden at the time.
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }
}
