/*
 * Holds one bank's display and limit data for the card-binding screen. The list parser fills its
 * string fields from the server's JSON, and the activity keeps the chosen instance and sends its
 * bankShortName when binding.
 */
package com.norbetro.android.ykbindcard.model;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.Serializable;

public class YKBankCard implements Serializable {
    /**
     * Every string starts as "" so a key missing from the response leaves an empty string rather
     * than null.
     */
    public String hotline = "";
    public String bankShortName = "";
    public String oneMonthLimit = "";
    public String oneDayLimit = "";
    public String bankName = "";
    public String oneTimeLimit = "";
    public String imgurl = "";

    public String bankCode = "";

    public String bankCardTailNum = "";

    // 单次限额的double值
    public double oneTimeLimitDouble = 0;

    // 单日限额的double值
    public double oneDayLimitDouble = 0;
    /**
     * Stays -1 and the two double limits stay 0 unless code outside the list parser sets them,
     * because the parser never writes them.
     */
    public int toUnbundFlag = -1;
    // 【描述】
    public String limitDesc = "";

    public YKBankCard() {
        // 热修复用：引用补丁包中的类，避免本类被预校验
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }
}
