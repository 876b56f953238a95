/*
 * Hooks for page-finished and URL-override events, reported against a WebViewAdapter.
 */
package com.blueware.agent.android.util.performance;

public interface OneapmWebViewClientApi {

    void onPageFinished(WebViewAdapter view, String url);

    boolean shouldOverrideUrlLoading(WebViewAdapter view, String url);
}
