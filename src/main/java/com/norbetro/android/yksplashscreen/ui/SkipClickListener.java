/*
 * Sends a tap on the view it is attached to straight to the splash activity's jumpToNextPage.
 */
package com.norbetro.android.yksplashscreen.ui;

import android.view.View;

/**
 * 点击“跳过”直接进入下一页
 */
class SkipClickListener implements View.OnClickListener {

    private final YKSplashScreenActivity activity;

    SkipClickListener(YKSplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.jumpToNextPage();
    }
}
