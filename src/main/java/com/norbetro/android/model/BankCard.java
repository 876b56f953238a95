/*
 * Plain bean for a card holder's name, bank name and an account id, set and read through accessors
 * that check nothing.
 */
package com.norbetro.android.model;

public class BankCard {

	private String cardUserName;//持卡人姓名
	private String accountBankName;//银行卡类型
	private String openAcctId;

	public String getOpenAcctId() {
		return openAcctId;
	}

	public void setOpenAcctId(String openAcctId) {
		this.openAcctId = openAcctId;
	}

	public String getAccountBankName() {
		return accountBankName;
	}

	public void setAccountBankName(String accountBankName) {
		this.accountBankName = accountBankName;
	}

	public String getCardUserName() {
		return cardUserName;
	}

	public void setCardUserName(String cardUserName) {
		this.cardUserName = cardUserName;
	}

}
