/*
 * Reads the withdrawal-info response: parseData copies bank card keys into a YKBankCard and the
 * code, recharge cash, amount and message into fields, then mirrors them all into a
 * YKWithDrawInfoBean. The getters return those fields, which hold their initial values until
 * parseData has run.
 */
package com.norbetro.android.ykmine.model;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbindcard.model.YKBankCard;

import java.io.Serializable;

public class YKWithDrawInfoParser extends YKBaseJsonParser implements Serializable{
	private YKBankCard bankCard = new YKBankCard();
	private String message = "";
	private int withdrawcode = 0;
	private double rechargeCash = 0.0;
	private double amount = 0.0;

	/**
	 * The bean holds the same YKBankCard instance that getBankCard returns, so a change through
	 * either is seen by both.
	 */
	private YKWithDrawInfoBean withDrawInfoBean = new YKWithDrawInfoBean();

	@Override
	protected void parseData() {
		JsonObject jo = getResultJsonObject();

		// handleCardNo is stored as bankCardTailNum; absent keys leave the card's fields as
		// constructed.
		if (jo.has("handleCardNo")) {
			bankCard.bankCardTailNum = jo.get("handleCardNo").getAsString();
		}
		if (jo.has("bankShortName")) {
			bankCard.bankShortName = jo.get("bankShortName").getAsString();
		}
		if (jo.has("bankImg")) {
			bankCard.imgurl = jo.get("bankImg").getAsString();
		}
		if (jo.has("bankName")) {
			bankCard.bankName = jo.get("bankName").getAsString();
		}

		if (jo.has("withdrawcode")) {
			withdrawcode = jo.get("withdrawcode").getAsInt();
		}

		if (jo.has("rechargeCash")) {
			rechargeCash = jo.get("rechargeCash").getAsDouble();
		}

		if (jo.has("amount")) {
			amount = jo.get("amount").getAsDouble();
		}

		if (jo.has("message")) {
			message = jo.get("message").getAsString();
		}

		withDrawInfoBean.amount = amount ;
		withDrawInfoBean.message = message ;
		withDrawInfoBean.reChargeCash = rechargeCash ;
		// A response without withdrawcode turns the bean's code from its initial -1 into the
		// parser's default 0.
		withDrawInfoBean.withDrawCode = withdrawcode ;
		withDrawInfoBean.ykBankCard = bankCard ;
	}

	public YKBankCard getBankCard() {
		return bankCard;
	}

	public String getWithDrawMessage() {
		return message;
	}

	public int getWithdrawcode() {
		return withdrawcode;
	}

	public double getRechargeCash() {
		return rechargeCash;
	}

	public double getAmount() {
		return amount;
	}

	public YKWithDrawInfoBean getWithDrawInfoBean() {
		return withDrawInfoBean;
	}
}
