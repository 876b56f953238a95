/*
 * Holds one constant: the app-specific permission name for push messages.
 */
package com.norbetro.android;

public final class Permissions {
    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.norbetro.android.permission.JPUSH_MESSAGE";
    }
}
