/*
 * Stand-in for the OneAPM agent's TencentWebViewAdapter (com.blueware.agent.android.util.performance):
 * the adapter for the Tencent X5 WebView.
 */
package com.blueware.agent.android.util.performance;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class TencentWebViewAdapter extends AdapterBase<WebView> {

    public TencentWebViewAdapter(WebView webView) {
        super(webView);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(String script, final JavascriptCallback callback) {
        webView.evaluateJavascript(script, new ValueCallback<String>() {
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
