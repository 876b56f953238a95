/*
 * Base class for the app's Volley requests. Every subclass is built with no retries, a 30-second
 * timeout and caching turned off. Every subclass also sends a single User-Agent header made of
 * AppUtils.getAndroidVersionName() and the channel that ChannelUtils reports. Subclasses supply
 * the URL, parameters, parsing and delivery.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.norbetro.android.YKApp;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.ChannelUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest<T> extends Request<T> {

    private static final int DEFAULT_RETRY_COUNT = 0;
    private static final int DEFAULT_TIMEOUT_MS = 30000;

    public ApiRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Volley calls retry() after a failed attempt. NoRetryPolicy rethrows that error, so the
        // first timeout or failure goes straight to the error listener.
        setRetryPolicy(new NoRetryPolicy());
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so User-Agent is the only header sent. For example,
        // version name 2.1 and channel store give "Android 2.1-store".
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "Android " + AppUtils.getAndroidVersionName() + "-" + ChannelUtils.getChannel(YKApp.getInstance()));
        return headers;
    }

    /**
     * The timeout stays at 30000 ms because retry never returns normally, so no backoff is ever
     * applied.
     */
    public static class NoRetryPolicy implements RetryPolicy {

        @Override
        public int getCurrentTimeout() {
            return DEFAULT_TIMEOUT_MS;
        }

        @Override
        public int getCurrentRetryCount() {
            return DEFAULT_RETRY_COUNT;
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            throw error;
        }
    }

}
