/*
 * Stand-in for the Tencent X5 WebSettings (com.tencent.smtt.sdk.WebSettings): the settings of the
 * system WebView that the X5 WebView stand-in shows.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings systemSettings;

    WebSettings(android.webkit.WebSettings systemSettings) {
        this.systemSettings = systemSettings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        systemSettings.setJavaScriptEnabled(enabled);
    }
}
