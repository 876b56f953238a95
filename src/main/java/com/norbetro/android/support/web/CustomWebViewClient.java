/*
 * A WebViewClient that keeps link navigation inside the same WebView and logs load errors and
 * finished pages.
 */
package com.norbetro.android.support.web;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient{
    private static final String TAG = CustomWebViewClient.class.getSimpleName();
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failing URL and its description are logged at info level with fixed labels before
        // each part.
        Log.i(TAG, "error"+failingUrl+"desc"+description);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i(TAG, "finish"+url);
    }
}
