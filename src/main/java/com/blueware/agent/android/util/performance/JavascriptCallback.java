/*
 * Single-method callback that receives one string value.
 */
package com.blueware.agent.android.util.performance;

public interface JavascriptCallback {

    void onReceiveValue(String value);
}
