/*
 * Stand-in for the OneAPM agent's WebViewTracker (com.blueware.agent.android.extension): one
 * tracker per web view, kept under the web view's id.
 */
package com.blueware.agent.android.extension;

import java.util.HashMap;
import java.util.Map;

public class WebViewTracker {

    private static final Map<String, WebViewTracker> TRACKERS = new HashMap<String, WebViewTracker>();

    public static synchronized WebViewTracker newInstance(String webViewId) {
        WebViewTracker tracker = new WebViewTracker();
        TRACKERS.put(webViewId, tracker);
        return tracker;
    }
}
