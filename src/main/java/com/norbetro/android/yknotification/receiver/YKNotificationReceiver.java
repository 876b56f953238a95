/*
 * Reacts to a broadcast whose action equals ACTION_EXTRA_KEY by posting a fixed-text notification
 * that opens MainActivity when tapped, then saving the project id carried by the intent. The id
 * read from PROJECT_ID_EXTRA_KEY is used both as the notification id and as the value stored under
 * SharedPreFile.ALARM.
 */
package com.norbetro.android.yknotification.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykmain.ui.MainActivity;

/**
 * 模块名：消息提醒
 * <p/>
 * 描述：当接收到广播时，所做的事情
 */
public class YKNotificationReceiver extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 122;

    public static final String ACTION_EXTRA_KEY = "notification_action";

    public static final String PROJECT_ID_EXTRA_KEY = "project_id";

    public static final String CONTENT_EXTRA_KEY = "notification_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The logged number is SystemClock.currentThreadTimeMillis, which is the calling thread's
        // running time in milliseconds, not wall-clock time.
        LogUtils.info("XXXX", "接收到广播，时间为：" + SystemClock.currentThreadTimeMillis());
        // The constant named like an extra key is compared with the intent's action, not read as
        // an extra, and any other action leaves the receiver doing nothing.
        if (intent != null && intent.getAction().equals(ACTION_EXTRA_KEY)) {

            //获取builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentText("项目即将上线，去购买吧")
                    .setSmallIcon(R.drawable.push)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setAutoCancel(true);

            Intent notificationIntent = new Intent(context, MainActivity.class);
            //将意图封装到PendingIntent中。
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With request code 0 and FLAG_UPDATE_CURRENT, every notification posted here shares
            // one PendingIntent, which is updated in place rather than duplicated.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            //获得Notification对象
            Notification notification = builder.build();
            //获得通知管理器对象
            NotificationManager nManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing extra gives 0. Because this value is also the notification id, a second
            // broadcast for project 57 replaces the first notification instead of adding another.
            int projectId = intent.getIntExtra(PROJECT_ID_EXTRA_KEY, 0);
            //发出通知
            nManager.notify(projectId, notification);

            //保存项目id
            SharedPreUtils.put(SharedPreFile.ALARM, projectId + "");

        }

    }
}
