/*
 * Parses server time strings into Date and turns them into short display text. It also turns
 * millisecond counts into countdown or duration text. The parse pattern is chosen by the trimmed
 * length of the string, and the format helpers return the raw string when parsing fails. Day and
 * month comparisons check only the calendar fields year, month and day.
 */
package com.norbetro.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 旧版页面的日期工具：服务器时间字符串为 "yyyy-MM-dd HH:mm:ss"（或只有日期 "yyyy-MM-dd"）
 */
public class DateUtils2 {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    public static Date parseDate(String time) throws ParseException {
        // A trimmed string of ten characters or fewer uses the date-only pattern and gives
        // midnight of that day. Anything longer goes to the full pattern untrimmed.
        if (time != null && time.trim().length() <= DATE.length()) {
            return new SimpleDateFormat(DATE, Locale.CHINA).parse(time.trim());
        }
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time);
    }

    /** 日期部分，如 2016-05-01 */
    public static String formatDate(String time) {
        // A string shorter than ten characters comes back unchanged, and null comes back as empty.
        // A full date-time string is cut to its first ten characters, the date part.
        if (time == null || time.length() < DATE.length()) {
            return time == null ? "" : time;
        }
        return time.substring(0, DATE.length());
    }

    /** 月日与时分，如 05-01 10:00 */
    public static String formatDateTime(String time) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(parseDate(time));
        } catch (Exception e) {
            return time == null ? "" : time;
        }
    }

    /** 倒计时，如 01:02:03 */
    public static String formatCountdown(long millis) {
        String[] parts = splitCountdown(millis);
        return parts[0] + ":" + parts[1] + ":" + parts[2];
    }

    /** 时长，如 1天2小时3分4秒 */
    public static String formatDuration(long millis) {
        // Negative input is clamped to zero. For example, 90061000 ms is 90061 s: 1 day, with 3661
        // s left, giving "1天1小时1分1秒". The day part appears only when it is above 0, and no field
        // is padded.
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        String text = (seconds % 86400) / 3600 + "小时" + (seconds % 3600) / 60 + "分" + seconds % 60 + "秒";
        return days > 0 ? days + "天" + text : text;
    }

    /** 倒计时的时、分、秒，各两位 */
    public static String[] splitCountdown(long millis) {
        // Hours do not wrap at 24, so 90061000 ms gives "25", "01", "01". Hours above 99 take more
        // than two digits.
        long seconds = Math.max(0, millis / 1000);
        return new String[]{two(seconds / 3600), two((seconds % 3600) / 60), two(seconds % 60)};
    }

    /** 上线时间的日期与时刻，如 {"05月01日", "10:00"} */
    public static String[] splitOnlineTime(String time) throws ParseException {
        Date date = parseDate(time);
        return new String[]{new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date),
                new SimpleDateFormat("HH:mm", Locale.CHINA).format(date)};
    }

    /** 上线那天相对服务器当天的说法：今天、明天，或几月几日 */
    public static String describeOnlineDay(Date serverTime, Date onlineTime) {
        Calendar server = Calendar.getInstance();
        server.setTime(serverTime);
        Calendar online = Calendar.getInstance();
        online.setTime(onlineTime);
        if (isSameDay(server, online)) {
            return "今天";
        }
        // Tomorrow is found by adding one day to the server calendar. Calendar.add carries over
        // month and year ends, and both calendars use the default time zone.
        server.add(Calendar.DAY_OF_MONTH, 1);
        if (isSameDay(server, online)) {
            return "明天";
        }
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(onlineTime);
    }

    /** month 从0起（Calendar.MONTH） */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time, so the calendar is set to day 1 of the given month. In a
        // leap year, month 1 gives 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameMonth(Calendar one, Calendar another) {
        return one.get(Calendar.YEAR) == another.get(Calendar.YEAR) && one.get(Calendar.MONTH) == another.get(Calendar.MONTH);
    }

    public static boolean isSameDay(Calendar one, Calendar another) {
        return isSameMonth(one, another) && one.get(Calendar.DAY_OF_MONTH) == another.get(Calendar.DAY_OF_MONTH);
    }

    /** 如 20160501 */
    public static int toDateInt(Date date) {
        // The digits run in year, month, day order, so a later date always gives a larger number.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date));
    }

    private static String two(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
