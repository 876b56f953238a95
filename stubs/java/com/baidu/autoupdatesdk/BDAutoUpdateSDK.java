/*
 * Stand-in for the Baidu auto-update SDK's BDAutoUpdateSDK (com.baidu.autoupdatesdk). There is no
 * update server and nothing is installed: a check (made by the app once its own server has named a
 * newer version) reports an update whose APK would go to the app's cache directory, a download
 * starts and fails at once, and an install request is only logged.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BDAutoUpdateSDK {

    private static final String TAG = "BDAutoUpdateSDK";

    /** Reports the update to the callback, on the main thread after this call returns. */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final AppUpdateInfo info = new AppUpdateInfo(context.getCacheDir() + "/update.apk");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(info);
            }
        });
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Log.d(TAG, "cpUpdateInstall " + apkPath + ": not installed");
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info,
            CPUpdateDownloadCallback callback) {
        Log.d(TAG, "cpUpdateDownload: no update server");
        callback.onStart();
        callback.onFail(new UnsupportedOperationException("no update server"), "no update server");
    }
}
