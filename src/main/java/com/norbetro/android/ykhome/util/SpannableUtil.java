package com.norbetro.android.ykhome.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * 首页及项目详情的富文本
 */
public class SpannableUtil {

    /**
     * 利率文字: 数字部分用rateSize, 末尾的"%"用percentSize(像素)
     */
    public static SpannableString getRateText(String rateText, int rateSize, int percentSize) {
        SpannableString spannable = new SpannableString(rateText);
        int percentIndex = rateText.lastIndexOf('%');
        int rateEnd = percentIndex < 0 ? rateText.length() : percentIndex;
        spannable.setSpan(new AbsoluteSizeSpan(rateSize), 0, rateEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (percentIndex >= 0) {
            spannable.setSpan(new AbsoluteSizeSpan(percentSize), percentIndex, rateText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 把text中出现的每个高亮词都标成color
     */
    public static SpannableString buildHighlightText(String text, List<String> highlights, int color) {
        SpannableString spannable = new SpannableString(text);
        if (highlights == null) {
            return spannable;
        }
        for (String word : highlights) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            int index = text.indexOf(word);
            while (index >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), index, index + word.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(word, index + word.length());
            }
        }
        return spannable;
    }
}
