/*
 * Downloads one image per intent on IntentService's worker thread. The URL in the "url" extra is
 * fetched with HttpURLConnection into a temporary file in the app's external pictures directory,
 * and that file is then renamed to WelcomeActivity.STARTER_IMAGE_NAME. A non-200 response, or an
 * intent without a URL, leaves the existing image untouched. An exception is logged and the
 * partial temporary file is deleted.
 */
package com.norbetro.android.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.norbetro.android.ui.activity.WelcomeActivity;
import com.norbetro.android.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载开屏图片（extra "url"），存为 WelcomeActivity.STARTER_IMAGE_NAME，下次启动时显示
 */
public class DownloadIntentService extends IntentService {
    private static final String TAG = DownloadIntentService.class.getSimpleName();

    public DownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent and a missing extra both end the work before any file is opened.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File target = new File(dir, WelcomeActivity.STARTER_IMAGE_NAME);
        // The ".tmp" file sits in the same directory as the target, so the final rename only moves
        // finished bytes into place.
        File temp = new File(dir, WelcomeActivity.STARTER_IMAGE_NAME + ".tmp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, such as 404 or 304, returns before a single byte is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return;
            }
            try {
                InputStream in = connection.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // 下载完整后再替换旧图，避免显示半张图片
            temp.renameTo(target);
        } catch (Exception e) {
            LogUtils.debug(TAG, "download failed: " + e);
            temp.delete();
        }
    }
}
