package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbindcard.model.YKBankCard;

import java.io.Serializable;

public class YKWithDrawInfoBean implements Serializable{
	/**
	 * -1 lasts only until parsing: YKWithDrawInfoParser always overwrites it, with 0 when no code
	 * arrives.
	 */
	public int withDrawCode = -1 ;// 提现 显示 code 码
	public YKBankCard ykBankCard ;// 提现显示  银行卡
	public String message = ""; 
	public double reChargeCash = 0 ; //充值 金额
	public double amount = 0; // 本次 可提现的 金额
}
