/*
 * Reads the device's ANDROID_ID from secure settings through the context's content resolver.
 */
package com.norbetro.android.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备标识(ANDROID_ID), 上传个推ClientID时一并上传
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
