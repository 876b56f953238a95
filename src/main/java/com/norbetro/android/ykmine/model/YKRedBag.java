/*
 * Serializable data holder for one red packet or rate coupon in the user's list; every field
 * starts as an empty string or zero, so unset values are never null by default.
 */
package com.norbetro.android.ykmine.model;

import java.io.Serializable;

/**
 * 我的红包列表中的一个红包或加息券（YKRedBagParser从apiPage.result读出）
 */
public class YKRedBag implements Serializable {

    public String ID = "";//红包ID
    public String name = "";//名称
    public int awardType = 0;//返利类型 9现金返现 3加息
    public double number = 0;//金额
    public double rateCoupon = 0;//加息利率
    public double reBackAmount = 0;//返现起投金额
    /**
     * Display-ready amount text, shown as-is in the list row.
     */
    public String reBackAmountdisp = "";
    public String lowUse = "";//起投金额
    public String lowUsedisp = "";
    public String upperUse = "";//投资上限
    /**
     * RedBagListAdapter reads this with length(), so it must stay non-null.
     */
    public String upperUsedisp = "";
    public String effectiveDate = "";//有效期
    public String redPackageBottom = "";//使用底部文字
    public int useClientScope = 0;//1为全平台使用  3为app使用
    public String companyList = "";
    public String applyToLow = "";
    public String applyToUpper = "";
}
