package com.blueware.agent.android.util.performance;

/**
 * T does not appear in the method; the value always arrives as a String.
 */
public interface ValueCallback<T> {
    void onReceiveValue(String value);
}
