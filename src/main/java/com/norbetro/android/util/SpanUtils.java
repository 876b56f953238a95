/*
 * Formats amounts with grouping separators and a 万 (ten-thousand) unit, and builds
 * SpannableStrings that shrink part of a text with RelativeSizeSpan. Most span helpers find a
 * start index and scale from there to the end of the text. That index is the last character, the
 * first Chinese character, the decimal point, the character after 元 or a mark given by the caller.
 * shrinkBetween applies two scales around two marks. containsChinese and shrinkFromFirstChinese
 * both match characters in U+4E00 to U+9FA5.
 */
package com.norbetro.android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SpannableString 字体缩放工具类
 */
public class SpanUtils {

    // 格式化数字三位一逗号,保留2位小数,如"2.04", "1,235.04", "43,267,295.04"
    public static String formatGroupedTwoDecimals(double num){
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
        // FLOOR rounds toward negative infinity, so 1234.567 gives "1,234.56" and -1.234 gives
        // "-1.24".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        String p = decimalFormat.format(num);
        return p;
    }

    public static String formatGroupedAmount(double num){
        DecimalFormat decimalFormat = null;
        // Whole numbers drop the decimals, so 1200.0 gives "1,200" while 1200.5 gives "1,200.50".
        if(num % 1 == 0.0){
            decimalFormat = new DecimalFormat("###,##0");
        } else {
            decimalFormat = new DecimalFormat("###,##0.00");
        }
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        String p = decimalFormat.format(num);
        return p;
    }

    public static SpannableString appendSmallSuffix(String content, String small) {
        SpannableString ss = new SpannableString(content + small);
        // The span covers only the appended suffix, shown at 80% of the surrounding size.
        ss.setSpan(new RelativeSizeSpan(.80f), content.length(), 
                 content.length() + small.length(), 
                 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String formatWanAmount(double amount){
        String chargeWanStr;
        double wanDouble = amount / 10000;
        // Amounts below 10000 stay in plain units. 50000 gives "5万", and 12345 gives "1.23万"
        // because FLOOR cuts 1.2345.
        if (amount >= 10000.0) {
            if(amount % 10000 == 0){
                chargeWanStr = Double.valueOf(wanDouble).intValue() + "万";
            } else {
                chargeWanStr = formatGroupedTwoDecimals(wanDouble) + "万";
            }
        } else {
            chargeWanStr = formatGroupedAmount(amount);
        }
        return chargeWanStr;
    }

    public static SpannableString shrinkLastChar(String content){
        return shrinkLastCharBy(content, 0.5f);
    }

    public static SpannableString shrinkLastCharBy(String content, float sizePercent){
        SpannableString ss;
        if(TextUtils.isEmpty(content)){
            ss = new SpannableString("");
        } else {
            ss = new SpannableString(content);
            // The span starts at length-1, so only the final char is resized. Empty or null input
            // returns an empty, unstyled string.
            ss.setSpan(new RelativeSizeSpan(sizePercent), content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ss;
    }

    public static SpannableString shrinkIfChinese(String text){
        // Text without any Chinese character comes back unstyled, and null becomes an empty
        // string.
        if(!TextUtils.isEmpty(text) && containsChinese(text)){
            return shrinkLastChar(text);
        } else {
            return new SpannableString(text == null ? "" : text);
        }
    }

    public static SpannableString shrinkFromFirstChinese(String text){
        // Returns null, not an empty span, when the text is empty or has no Chinese character.
        if(!TextUtils.isEmpty(text) && containsChinese(text)){
            int index = 0;
            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
            char[] sics = text.toCharArray();
            // Each char is tested on its own, and the first match fixes the start. For "100元" the
            // index is 3, so only 元 is halved.
            for(int i=0;i<sics.length;i++){
                Matcher m = pattern.matcher(String.valueOf(sics[i]));
                if(m.find()){
                    index = i;
                    break;
                }
            }
            return shrinkFrom(text, index, 0.5f);
        }
        return null;
    }

    public static SpannableString shrinkDecimalPart(String number){
        SpannableString ss = null;
        // Example: "12.50" shrinks ".50", point included, to half size. Null is returned when
        // there is no point.
        if(!TextUtils.isEmpty(number) && number.contains(".")){
            int index = number.indexOf(".");
            ss = new SpannableString(number);
            ss.setSpan(new RelativeSizeSpan(0.5f), index, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static SpannableString shrinkAfterYuan(String number, float sizePercent){
        SpannableString ss;
        // A zero sizePercent falls back to half size.
        if(sizePercent == 0){
            sizePercent = 0.5f;
        }
        // number must not be null. Text lacking 元 yields an empty string rather than the input.
        // Otherwise the span starts after 元, so the unit itself keeps full size.
        if(!number.contains("元")){  
            ss = new SpannableString("");
        } else {
            int index = number.indexOf("元");
            ss = new SpannableString(number);
            ss.setSpan(new RelativeSizeSpan(sizePercent), index + 1, number.length(), 
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static SpannableString shrinkFrom(String text, int index,  float sizePercent){
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(sizePercent), index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;  
    }

    public static SpannableString shrinkAfter(String text, String mark, float sizePercent){
        SpannableString ss = new SpannableString(text);
        if(text.contains(mark)){
            int index = text.indexOf(mark);
            // Here the span starts at the mark itself, and text without the mark is returned
            // unstyled.
            ss.setSpan(new RelativeSizeSpan(sizePercent), index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;  
    }

    public static SpannableString shrinkBetween(String text, String mark, float sizePercent, String mark2, float sizePercent2){
        SpannableString ss = new SpannableString(text);
        // Both marks must appear. The first occurrence of mark must come before that of mark2,
        // since setSpan rejects an end before its start.
        if(text.contains(mark) && text.contains(mark2)){
            int index = text.indexOf(mark);
            int index2 = text.indexOf(mark2);
            ss.setSpan(new RelativeSizeSpan(sizePercent), index, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(sizePercent2), index2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;  
    }

    public static boolean containsChinese(String text){
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(text);
        // find succeeds on the first matching character anywhere in the text.
        if (matcher.find()){
            return true;
        }
        return false;
    }
}
