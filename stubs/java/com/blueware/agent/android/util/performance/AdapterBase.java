/*
 * Stand-in for the OneAPM agent's AdapterBase (com.blueware.agent.android.util.performance): what
 * the web view adapters share, the adapted view, its tag and an id for it.
 */
package com.blueware.agent.android.util.performance;

import android.view.View;

public abstract class AdapterBase<T extends View> implements WebViewAdapter<T, JavascriptCallback> {

    protected final T webView;

    protected AdapterBase(T webView) {
        this.webView = webView;
    }

    @Override
    public String getWebViewId() {
        return webView.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(webView));
    }

    @Override
    public Object getTag() {
        return webView.getTag();
    }
}
