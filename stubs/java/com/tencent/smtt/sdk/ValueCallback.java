/*
 * Stand-in for the Tencent X5 ValueCallback (com.tencent.smtt.sdk.ValueCallback): receives the
 * result of a script run in an X5 WebView.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
