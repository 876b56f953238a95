package com.norbetro.android.ykbaselib.ykutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description 日期格式化
 */
public class DateUtil {

    /**
     * 项目开售时间, 如"08月05日 10:00开售"
     *
     * @param onlineTime 毫秒
     */
    public static String formatOnlineTime(long onlineTime) {
        return new SimpleDateFormat("MM月dd日 HH:mm开售", Locale.CHINA).format(new Date(onlineTime));
    }
}
