/*
 * Reports whether this app's process is in the foreground by scanning the running processes from
 * the system ActivityManager for one named after the package with foreground importance.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * @description 应用状态
 */
public class AppUtils {

    /**
     * 本应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The name and the importance must both match; a process with the package's name but a
            // lower importance, such as visible or service, does not count.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
