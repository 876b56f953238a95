/*
 * Reports whether the running OS is at API level HONEYCOMB or higher.
 */
package com.norbetro.android.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SdkUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
