/*
 * Runs queued requests on a pool of four threads and reports each result back on the main thread.
 * addRequest records the request in running and may show a loading dialog. A worker then POSTs the
 * body and stores the reply on the request, and a main-thread step dismisses the dialog and calls
 * back only if the request is still in running. cancelRequests takes a callback's requests out of
 * that list, so an ended screen stops hearing replies while the HTTP call itself keeps going.
 */
package com.norbetro.android.ykbaselib.yknetworklib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理：在后台线程POST构造器的数据，在主线程回调
 */
public class NetworkManager {

    private static final String TAG = "NetworkManager";
    private static final int TIMEOUT_MS = 30000;

    private static NetworkManager instance;

    /**
     * At most four requests are in flight; later ones wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    // 进行中的请求，被取消的请求从中移除，返回后不再通知
    private final List<NetworkRequest> running = new ArrayList<NetworkRequest>();

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void addRequest(final NetworkRequest request) {
        final NetworkCallback callback = request.getCallback();
        synchronized (running) {
            // Added before the work is queued, so a cancel made any time afterwards is seen by the
            // main-thread step.
            running.add(request);
        }
        // showLoading builds a Dialog on the calling thread, which needs a Looper, such as the
        // main thread.
        final YKLoadingDialog loading = request.isShowLoading() ? showLoading(callback) : null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetworkError error = null;
                try {
                    request.setResponseData(post(request));
                } catch (IOException e) {
                    LogUtils.error(TAG, request.getBuilder().getRequestURL() + ": " + e);
                    error = new NetworkError(YKApp.getContext().getString(R.string.internet_error));
                }
                final NetworkError networkError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the cancel check, so a cancelled request
                        // still closes its dialog; an IllegalArgumentException from a window that
                        // is gone is logged and ignored.
                        if (loading != null && loading.isShowing()) {
                            try {
                                loading.dismiss();
                            } catch (IllegalArgumentException e) {
                                LogUtils.error(TAG, "dismiss loading: " + e);
                            }
                        }
                        synchronized (running) {
                            // remove returns false once cancelRequests has taken the request out,
                            // and then no callback is made.
                            if (!running.remove(request)) {
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onResponse(networkError, request);
                        }
                    }
                });
            }
        });
    }

    /**
     * 取消该回调的所有请求
     */
    public void cancelRequests(NetworkCallback callback) {
        synchronized (running) {
            Iterator<NetworkRequest> it = running.iterator();
            while (it.hasNext()) {
                // Matches by identity, so only requests queued with this exact callback object are
                // dropped.
                if (it.next().getCallback() == callback) {
                    it.remove();
                }
            }
        }
    }

    private YKLoadingDialog showLoading(NetworkCallback callback) {
        Activity activity = null;
        // A dialog needs an Activity: the callback itself or a Fragment's host; any other
        // callback, or a finishing activity, gets none.
        if (callback instanceof Activity) {
            activity = (Activity) callback;
        } else if (callback instanceof Fragment) {
            activity = ((Fragment) callback).getActivity();
        }
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        YKLoadingDialog dialog = new YKLoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    private byte[] post(NetworkRequest request) throws IOException {
        String url = request.getBuilder().getRequestURL();
        byte[] body = request.getPostData();
        LogUtils.debug(TAG, "POST " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Form posts and plain-text posts differ only in this header; the body bytes are sent
            // as given.
            connection.setRequestProperty("Content-Type", request.isFormPost()
                    ? "application/x-www-form-urlencoded; charset=UTF-8" : "text/plain; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // A null body still opens the output stream and sends an empty POST.
            if (body != null) {
                out.write(body);
            }
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, is treated as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
