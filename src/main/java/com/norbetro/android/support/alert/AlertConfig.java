/*
 * Defines a shared AppMsg style that shows alerts for three seconds in the alert_yellow color.
 */
package com.norbetro.android.support.alert;

import com.devspark.appmsg.AppMsg;
import com.norbetro.android.R;

public class AlertConfig {
	public static final int DEFAULT_DURATION = 3 * 1000;
	public static AppMsg.Style ALERT_STYLE = new AppMsg.Style(DEFAULT_DURATION, R.color.alert_yellow);
}
