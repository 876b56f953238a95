/*
 * Schedules and cancels per-project reminder alarms and saves each project's reminder state as a
 * boolean under the project id. Both operations build the PendingIntent the same way, so a cancel
 * matches the alarm set earlier for that project.
 */
package com.norbetro.android.yknotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.yknotification.receiver.YKNotificationReceiver;

/**
 * 项目上线提醒：到时由AlarmManager发广播给YKNotificationReceiver。已预约的项目id记在SharedPreFile.ALARM中。
 */
public class ReminderManager {

    private static PendingIntent reminderIntent(Context context, int projectId) {
        Intent intent = new Intent(context, YKNotificationReceiver.class);
        intent.setAction(YKNotificationReceiver.ACTION_EXTRA_KEY);
        intent.putExtra(YKNotificationReceiver.PROJECT_ID_EXTRA_KEY, projectId);
        // The project id doubles as the request code, giving each project its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching intent instead of creating a
        // second one.
        return PendingIntent.getBroadcast(context, projectId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 在triggerAtMillis(本机时间)提醒项目projectId
     */
    public static void setReminder(Context context, int projectId, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, and a trigger time already in the
        // past fires right away. Setting a project again replaces its earlier alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, reminderIntent(context, projectId));
        SharedPreUtils.put(SharedPreFile.ALARM, projectId + "", true);
    }

    public static void cancelReminder(Context context, int projectId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(reminderIntent(context, projectId));
        // The flag is stored as false rather than removed, so a cancelled project still has an
        // entry.
        SharedPreUtils.put(SharedPreFile.ALARM, projectId + "", false);
    }
}
