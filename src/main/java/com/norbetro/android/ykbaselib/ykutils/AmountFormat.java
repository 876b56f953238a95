/*
 * Static helpers with no shared state. The amount methods pass doubles or server strings to
 * NumberUtils for rounding and grouping, and the string helpers trim or measure decimal text. The
 * rest check ID card and bank card numbers, work out adulthood from an ID card's birth date and
 * split a share link's query into a ShareInfo.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.net.Uri;
import android.text.TextUtils;

import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.ykshare.ShareInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @description 金额格式化及身份证、银行卡号校验
 */
public class AmountFormat {

    /**
     * 金额保留2位小数(向下舍入), 三位一逗号, 如"1,235.04"
     */
    public static String formatAmount(double amount) {
        return formatAmount(amount, true);
    }

    /**
     * @param grouping 是否三位一逗号; 否则如"1235.04"
     */
    public static String formatAmount(double amount, boolean grouping) {
        if (grouping) {
            return NumberUtils.formatGroupedFloor(amount);
        }
        return NumberUtils.formatFloorTwoDecimals(amount);
    }

    /**
     * 服务器给出的金额字符串; 空串原样返回, 不是数字时按0处理
     */
    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        // Commas are stripped first so an already grouped string such as "1,235.04" can be
        // formatted again.
        return NumberUtils.formatGroupedString(amount.replace(",", ""));
    }

    /**
     * 份数, 三位一逗号, 如"1,200"
     */
    public static String formatPart(int part) {
        // The pattern always shows at least one digit, so 0 gives "0"; the grouping mark follows
        // the device locale.
        return new DecimalFormat("###,##0").format(part);
    }

    /**
     * 比率保留2位小数, 如"0.50"
     */
    public static String formatRate(float rate) {
        return NumberUtils.formatTwoDecimals(rate);
    }

    /**
     * 四舍五入保留scale位小数, 不加逗号, 如formatDecimal(16.438, 2)为"16.44"
     */
    public static String formatDecimal(double value, int scale) {
        // Going through String.valueOf avoids the binary expansion of the double: new
        // BigDecimal(2.675) lies just below 2.675 and rounds to 2.67, while "2.675" rounds to
        // 2.68.
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 去掉小数末尾的0, 如"50.0"为"50", "12.50"为"12.5"
     */
    public static String removeTrailingZeros(String number) {
        // Text without a point is returned as is; otherwise the zeros of "300" would be stripped
        // to "3".
        if (TextUtils.isEmpty(number) || !number.contains(".")) {
            return number;
        }
        String result = number.replaceAll("0+$", "");
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 小数位数, 如"12.5"为1, "300"为0
     */
    public static int getDecimalCount(String number) {
        if (number == null) {
            return 0;
        }
        int index = number.indexOf('.');
        // Counts the characters after the first point: "12.50" has its point at index 2 and length
        // 5, giving 2.
        return index < 0 ? 0 : number.length() - index - 1;
    }

    /**
     * 银行卡号后四位
     */
    public static String getCardTail(String cardNo) {
        if (cardNo == null || cardNo.length() <= 4) {
            return cardNo;
        }
        return cardNo.substring(cardNo.length() - 4);
    }

    /**
     * 15位数字, 或17位数字加数字或X的身份证号
     */
    public static boolean isValidIdCard(String idCard) {
        // matches needs the whole string to fit, so spaces or extra characters fail; the final
        // character of an 18-digit number may be X or x.
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[0-9Xx]");
    }

    /**
     * 按身份证号中的出生日期是否已满18周岁; 号码无效时为false
     */
    public static boolean isAdult(String idCard) {
        if (!isValidIdCard(idCard)) {
            return false;
        }
        // An 18-digit number holds yyyyMMdd from index 6 to 13; a 15-digit one holds yyMMdd from 6
        // to 11, taken as 19xx, so "850312" becomes "19850312".
        String birthday = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Strict parsing makes impossible dates, such as month 13, throw, and they count as
            // not adult.
            format.setLenient(false);
            Date birthDate = format.parse(birthday);
            Calendar adultDay = Calendar.getInstance();
            adultDay.setTime(birthDate);
            adultDay.add(Calendar.YEAR, 18);
            // Counts as adult from the 18th birthday itself: the birth date plus 18 years, at
            // midnight, is not after the current time.
            return !adultDay.after(Calendar.getInstance());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 16到19位数字
     */
    public static boolean isValidBankCardNo(String cardNo) {
        return cardNo != null && cardNo.matches("\\d{16,19}");
    }

    /**
     * 解析H5分享链接(如native://toShare?title=..&content=..&imageUrl=..&targetUrl=..&shareFlag=1)
     */
    public static ShareInfo parseShareInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // An opaque URI such as "abc:xyz" has no query to read, so it gives null.
        if (!uri.isHierarchical()) {
            return null;
        }
        ShareInfo shareInfo = new ShareInfo();
        // getQueryParameter decodes percent-escapes, and any parameter that is absent stays null
        // in ShareInfo.
        shareInfo.shareFlag = uri.getQueryParameter("shareFlag");
        shareInfo.title = uri.getQueryParameter("title");
        shareInfo.content = uri.getQueryParameter("content");
        shareInfo.imageUrl = uri.getQueryParameter("imageUrl");
        shareInfo.targetUrl = uri.getQueryParameter("targetUrl");
        return shareInfo;
    }
}
