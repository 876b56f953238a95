/*
 * Picks a greeting from the device's current hour. Each bound is an exclusive upper end, so 12:00
 * counts as noon and 18:00 as evening.
 */
package com.norbetro.android.util;

import java.util.Calendar;

/**
 * 按当前时间给出问候语
 */
public class DateTextUtils {

    public static String getNoticeText() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return "夜深了，注意休息";
        } else if (hour < 12) {
            return "上午好";
        } else if (hour < 14) {
            return "中午好";
        } else if (hour < 18) {
            return "下午好";
        }
        return "晚上好";
    }
}
