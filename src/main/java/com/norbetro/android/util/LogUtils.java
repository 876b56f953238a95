/*
 * Forwards to android.util.Log with rules that depend on the level. Debug calls log only when
 * Log.isLoggable allows DEBUG for the tag. verbose, verboseWithThrowable and info drop their
 * input, and the remaining methods log unconditionally. buildTag and tagFor add a fixed prefix and
 * keep tags within 23 characters.
 */
package com.norbetro.android.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG_PREFIX = "ykandroid:";
    /**
     * Log.isLoggable rejects tags longer than this on some Android versions.
     */
    private static final int MAX_TAG_LENGTH = 23;
    private static final int TAG_PREFIX_LENGTH = TAG_PREFIX.length();

    /**
     * Private constructor keeps the class static-only.
     */
    private LogUtils() {
    }

    public static String buildTag(String tag) {
        // The prefix is 10 characters, leaving room for 13. A longer tag is cut to 12, so
        // "VeryLongActivityName" becomes "ykandroid:VeryLongActi", 22 characters in all.
        if (tag.length() > MAX_TAG_LENGTH - TAG_PREFIX_LENGTH) {
            return TAG_PREFIX + tag.substring(0, MAX_TAG_LENGTH - TAG_PREFIX_LENGTH - 1);
        }
        return TAG_PREFIX + tag;
    }

    public static String tagFor(Class cls) {
        return buildTag(cls.getSimpleName());
    }

    public static void debug(String tag, String message) {
        // Tags passed here should come from buildTag, so that isLoggable never sees an over-long
        // tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable t) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, t);
        }
    }

    public static void verbose(String tag, String message) {
    }

    public static void verboseWithThrowable(String tag, String message, Throwable t) {
    }

    public static void info(String tag, String message) {
    }

    public static void infoWithThrowable(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void warn(String tag, String message) {
        // warning级别一直打印
        Log.w(tag, message);
    }

    public static void warnWithThrowable(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

}
