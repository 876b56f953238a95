/*
 * Schedules one-shot wake-up alarms that broadcast a serialized Noti to GeTuiReceiver, and records
 * each scheduled id as a boolean in the ALARM prefs file. schedule and cancelAlarm both build
 * their PendingIntent through alarmIntent with the same id and action, which is what lets a later
 * cancel find the earlier alarm. isScheduled reads only the prefs flag and never asks
 * AlarmManager.
 */
package com.norbetro.android.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norbetro.android.constant.ParamName;
import com.norbetro.android.content.receiver.GeTuiReceiver;
import com.norbetro.android.model.Noti;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;

/**
 * 旧版页面的项目上线提醒：到时由AlarmManager发ALARM_RECEIVED广播给GeTuiReceiver，带上通知的标题与内容（Noti的Json），
 * 点开通知打开该项目。已预约的项目id记在PrefsFile.ALARM中，通知显示后由GeTuiReceiver删除。
 */
public class AlarmHelper {

    /**
     * The id doubles as the PendingIntent request code, so alarms for different ids coexist.
     * Scheduling the same id again replaces its extras because of FLAG_UPDATE_CURRENT.
     */
    private static PendingIntent alarmIntent(Context context, int id, Noti noti) {
        Intent intent = new Intent(context, GeTuiReceiver.class);
        intent.setAction("com.sample.android.ALARM_RECEIVED");
        if (noti != null) {
            intent.putExtra(ParamName.DATA.toString(), Noti.model2Json(noti));
        }
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void schedule(Context context, String title, String content, int id, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                alarmIntent(context, id, new Noti(Noti.NOTIFI_DETAIL, title, content, id)));
        PrefsHelper.putValue(PrefsFile.ALARM, id + "", true);
    }

    public static void cancelAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so passing a null Noti here still matches the
        // PendingIntent that schedule created for this id.
        alarmManager.cancel(alarmIntent(context, id, null));
        PrefsHelper.removeKey(PrefsFile.ALARM, id + "");
    }

    public static boolean isScheduled(Context context, int id) {
        return PrefsHelper.getBooleanValue(PrefsFile.ALARM, id + "", false);
    }
}
