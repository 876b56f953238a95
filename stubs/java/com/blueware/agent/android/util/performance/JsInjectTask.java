/*
 * Stand-in for the OneAPM agent's JsInjectTask (com.blueware.agent.android.util.performance): runs
 * after the agent script was loaded into a page, reads the page's timing from it and writes that to
 * the web console log.
 */
package com.blueware.agent.android.util.performance;

public class JsInjectTask implements Runnable {

    private final OneapmWebViewClientApiImpl api;
    private final WebViewAdapter adapter;

    public JsInjectTask(OneapmWebViewClientApiImpl api, WebViewAdapter adapter) {
        this.api = api;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.evaluateJavascript("JSON.stringify(window.performance && window.performance.timing)",
                new JavascriptCallback() {
                    @Override
                    public void onReceiveValue(String value) {
                        api.logWebConsole("JsInjectTask ", value);
                    }
                });
    }
}
