package com.norbetro.android.alarm;

import android.content.Context;

import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.yknotification.ReminderManager;

/**
 * 旧版页面的项目上线提醒，与新版共用 ReminderManager（同一个闹钟与同一份已预约记录）
 */
public class AlarmHelper {

    public static void schedule(Context context, String title, String content, int id, long triggerAtMillis) {
        ReminderManager.setReminder(context, id, triggerAtMillis);
    }

    public static void cancelAlarm(Context context, int id) {
        ReminderManager.cancelReminder(context, id);
    }

    public static boolean isScheduled(Context context, int id) {
        return SharedPreUtils.getBoolean(SharedPreFile.ALARM, id + "", false);
    }
}
