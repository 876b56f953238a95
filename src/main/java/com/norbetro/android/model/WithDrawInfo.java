/*
 * Holds withdrawal data: the available balance as a string, a BankCard list and an int flag. Its
 * static reader decodes one JSON element, and Gson fills the private fields by key name, so
 * canPick, cards and qpRechargeFlag must match the JSON keys.
 */
package com.norbetro.android.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.List;

public class WithDrawInfo {
    // 可用余额
    private String canPick;
    // 银行账户
    private List<BankCard> cards;
    // 快钱状态
    private int qpRechargeFlag;

    public int getQpRechargeFlag() {
        return qpRechargeFlag;
    }

    public void setQpRechargeFlag(int qpRechargeFlag) {
        this.qpRechargeFlag = qpRechargeFlag;
    }

    public String getCanPick() {
        return canPick;
    }

    public void setCanPick(String canPick) {
        this.canPick = canPick;
    }

    public List<BankCard> getCards() {
        return cards;
    }

    public void setCards(List<BankCard> cards) {
        this.cards = cards;
    }

    /**
     * Reads one JSON element straight into a WithDrawInfo, through GsonBuilder.
     */
    public static WithDrawInfo getWithDrawInfo(JsonElement jsonElement) {
        // A null element returns null, and a missing cards key leaves the list null rather than
        // empty, so code iterating it must check first.
        return new GsonBuilder().create().fromJson(jsonElement, WithDrawInfo.class);
    }
}
