/*
 * Callback for reporting an error message with a code, between start and end markers.
 */
package com.blueware.agent.android.util;

public interface JSONErrorListener {
    void error(String message, int code);

    void start(String type);

    void end();
}
