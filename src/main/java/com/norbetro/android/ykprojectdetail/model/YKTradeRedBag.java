/*
 * Serializable holder for one red bag or coupon offered on a project. Every field starts at 0,
 * empty text or false, and that value remains whenever a parser finds no key for it.
 */
package com.norbetro.android.ykprojectdetail.model;

import java.io.Serializable;

/**
 * 模块名：项目详情
 * <p/>
 * 描述：存放项目详情首页的数据
 */
public class YKTradeRedBag implements Serializable {


    public String name = "";//名称
    public double reBackAmount = 0;
    public double rateCoupon = 0;
    public double lowUse = 0;//起投金额
    /**
     * Held as text, unlike lowUse, because YKDirectProjectParser reads it with getAsString.
     */
    public String upperUse = "";//投资上限
    public double number = 0;//使用张数
    public int campaignID = 0;//活动ID
    public String redPackageBottom = "";//使用底部文字
    public long effectiveDate = 0;//有效期
    public int awardType = 0;//返利类型   现金 OR 加息
    public long ID = 0;//红包ID
    public int useClientScope = 0;//1为全平台使用  3为app使用
    public boolean canUse = false;  //是否可用
    public int effectDays = 0;
    public boolean isCash = false;  //是否为现金红包，否则为加息券
    public int repayTermCount = 0;  //如果为加息券，加息期数


    public String companyList = "";
    public String applyToLow = "";
    public String applyToUpper = "";

    public long time = 0;
    public int ruleID = 0;
    public String ruleName = "";
    public int isNotice = 0;
    public int investorId = 0;
    public String userName = "";
    public int loanId = 0;
}
