/*
 * Plain data holder whose strings start empty rather than null, while canWithdraw starts at 0.
 */
package com.norbetro.android.ykwithdraw.model;

/**
 * 提现信息(YKWithDrawParser): 可提现金额、是否可提现、银行名称、卡号尾号、银行图标
 */
public class WithDrawInfo {
    public String amount = "";
    public int canWithdraw;
    public String bankName = "";
    public String cardNoShort = "";
    public String imgUrl = "";
}
