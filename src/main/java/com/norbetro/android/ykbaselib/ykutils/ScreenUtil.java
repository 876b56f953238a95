/*
 * Reads the screen width from the application's display metrics and the status bar height from the
 * system "status_bar_height" dimension.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.content.Context;

import com.norbetro.android.YKApp;

/**
 * @description 屏幕尺寸
 */
public class ScreenUtil {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth() {
        return YKApp.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度(像素); 系统没有给出时为0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no resource has that name, which is why only a positive id
        // is used.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
