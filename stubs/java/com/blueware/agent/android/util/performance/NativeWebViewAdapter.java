/*
 * Stand-in for the OneAPM agent's NativeWebViewAdapter (com.blueware.agent.android.util.performance):
 * the adapter for the system WebView.
 */
package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

/**
 * Hands each adapter call straight to the wrapped system WebView; initSetting only turns
 * JavaScript on.
 */
public class NativeWebViewAdapter extends AdapterBase<WebView> {

    public NativeWebViewAdapter(WebView webView) {
        super(webView);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(String script, final JavascriptCallback callback) {
        webView.evaluateJavascript(script, new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void initJavascript(Object clazz, String name) {
        webView.addJavascriptInterface(clazz, name);
    }

    @Override
    public void initSetting() {
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
