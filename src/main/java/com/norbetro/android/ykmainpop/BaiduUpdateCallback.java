/*
 * Handles the two download events the Baidu update SDK sends here, start and failure. Both go
 * through one show method, which resets the fragment's progress bar to zero, puts the message in
 * the progress text and posts a status notification.
 */
package com.norbetro.android.ykmainpop;

import android.support.v4.app.NotificationCompat;

import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.norbetro.android.R;

/**
 * 百度下载新版本的状态：显示在强制升级的进度布局里，并在通知栏提示
 */
class BaiduUpdateCallback implements CPUpdateDownloadCallback {

    private static final int NOTIFICATION_ID = 0x2301;

    private final YKUpdateFragment fragment;

    BaiduUpdateCallback(YKUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        show("正在下载新版本...");
    }

    @Override
    public void onFail(Throwable error, String content) {
        show("下载失败，请稍后重试");
    }

    private void show(String tips) {
        if (fragment.mProgressBar != null) {
            fragment.mProgressBar.setCurrentCount(0);
        }
        if (fragment.mUpdateProgressTv != null) {
            fragment.mUpdateProgressTv.setText(tips);
        }
        // The notification needs both the manager and the context; if either is missing, only the
        // progress views are updated.
        if (fragment.notificationManager != null && fragment.context != null) {
            fragment.notificationBuilder = new NotificationCompat.Builder(fragment.context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(fragment.context.getString(R.string.app_name))
                    .setContentText(tips);
            fragment.notification = fragment.notificationBuilder.build();
            // Posting under the same fixed id replaces the earlier notification, so a failure
            // message overwrites the start message instead of adding a second one.
            fragment.notificationManager.notify(NOTIFICATION_ID, fragment.notification);
        }
    }
}
