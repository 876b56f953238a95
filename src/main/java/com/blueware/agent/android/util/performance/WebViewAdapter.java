/*
 * Wraps a web view so callers can load URLs, run scripts, register a JavaScript interface, and
 * read its id and tag.
 */
package com.blueware.agent.android.util.performance;

public interface WebViewAdapter<T,CALLBACK> {

    void loadUrl(String url);

    void evaluateJavascript(String  script,CALLBACK callback);
    /**
     * add javascript listener
     */
    void initJavascript(Object clazz,String name);

    void initSetting();

    String getWebViewId();

    Object getTag();
}
