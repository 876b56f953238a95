/*
 * Holds a recharge-limit response: error code, message, card and bank data, limit amounts and a
 * bank list, all public and unchecked.
 */
package com.norbetro.android.model;

import java.util.List;

public class RechargeLimit {
    public int error;
    public String message;
    public String bankName;
    //开户行ID
    public String openBankId;
    //银行卡号
    public String cardNo;
    //单笔限额
    public int singleLimit;
    //单日累计限额
    public int singleDayLimit;
    //是否可以使用快钱充值
    public int qpRechargeFlag;
    //最大充值金额
    public double maxRecharge;
    //动态可充值金额
    public double canRechargeAmount;
    //单笔可充值金额
    public double onceRecharge;
    //银行信息列表
    public List<BankInfo> banklist;
}
