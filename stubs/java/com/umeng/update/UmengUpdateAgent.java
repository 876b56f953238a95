/*
 * Stand-in for Umeng auto-update's UmengUpdateAgent (com.umeng.update). There is no update server
 * to ask and nothing to download or install: a check reports "no update" (status 1) to the update
 * listener, a download ends at once without a file (result 0), and the rest is only logged.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        Log.d(TAG, "setUpdateAutoPopup " + autoPopup);
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Log.d(TAG, "setUpdateOnlyWifi " + onlyWifi);
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    /** Reports "no update" to the update listener, after this call returns. */
    public static void update(Context context) {
        Log.d(TAG, "update check: no update server, reporting no update");
        final UmengUpdateListener listener = updateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(1, null);
                }
            });
        }
    }

    /** No update is ever downloaded. */
    public static File downloadedFile(Context context, UpdateResponse updateResponse) {
        return null;
    }

    public static void startDownload(Context context, UpdateResponse updateResponse) {
        Log.d(TAG, "startDownload: nothing to download");
        if (downloadListener != null) {
            downloadListener.OnDownloadStart();
            downloadListener.OnDownloadEnd(0, null);
        }
    }

    public static void startInstall(Context context, File apk) {
        Log.d(TAG, "startInstall " + apk + ": not installed");
    }
}
