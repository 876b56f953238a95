/*
 * Builds and posts auto-cancelling notifications that use the app's push icon and the default
 * sound. Tapping sends the caller's intent as a broadcast, and dismissing broadcasts
 * ACTION_NOTIFICATION_DELETED. Both pending intents use request code 0 with FLAG_UPDATE_CURRENT,
 * so a matching earlier pending intent keeps its identity but receives the new extras.
 */
package com.norbetro.android.support.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;

import java.util.Calendar;

public class NotificationHelper {
	public static final String ACTION_NOTIFICATION_DELETED = "com.norbetro.android.NOTIFICATION_DELETED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.norbetro.android.NOTIFICATION_OPENED";

	public static Notification buildNotification(Context context, int flags, String title, String content, Intent intent){
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context);
		
		// The large icon is decoded from resources again on every call.
		builder = builder.setSmallIcon(flags)
				.setContentTitle(title)
				.setContentText(content)
				.setSmallIcon(R.drawable.push)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setAutoCancel(true)
				.setLargeIcon(BitmapFactory.decodeResource(
						YKApp.getInstance().getResources(), R.drawable.push));
		
		// Only content longer than 20 characters gets the extra BigTextStyle. Null or shorter content
		// skips it.
		if(content != null && content.length() > 20 ){
			
			NotificationCompat.BigTextStyle  outlineStyle = new NotificationCompat.BigTextStyle();
			outlineStyle = outlineStyle.bigText(content);
			builder.setStyle(outlineStyle);
		}
		
		builder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		Intent dismissIntent = new Intent();
		dismissIntent.setAction(ACTION_NOTIFICATION_DELETED);
		builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		return builder.build();
	}
	
	/**
	 * The timestamp is used as the notification id, so posting again with the same id replaces the
	 * notification already shown.
	 */
	public static void showNotification(Context context, Notification notification, int timeStamp){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(timeStamp, notification);
	}
	
	public static void showNotificationByTime(Context context, Notification notification){
		// The id packs the current time as HHMMSS digits; for example, 14:05:09 gives 140509. Two
		// notifications posted in the same second therefore share an id, and the second replaces
		// the first.
		int timeStamp = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 10000 + Calendar.getInstance().get(Calendar.MINUTE) * 100
				+ Calendar.getInstance().get(Calendar.SECOND);
		showNotification(context, notification, timeStamp);
	}
}
