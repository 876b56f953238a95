/*
 * Read-only holder for account-center figures, filled by Gson from a JSON element by matching
 * field names. It has no setters, so each refresh builds a new instance.
 */
package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * 账户中心数据：可用余额、冻结金额、收益、红包数等
 */
public class Account {
    // 可用余额
    private double cash;
    // 总资产
    private double totalAmount;
    // 待收利息
    private double awaitInterest;
    // 待收本金
    private double awaitPrincipal;
    // 投资冻结
    private double frozenInvest;
    // 提现冻结
    private double frozenWithdraw;
    // 累计收益
    private double totalEarnedInterest;
    // 红包个数
    private int redBagCount;
    // 充值开关
    private int rechargeSwitch;
    // 是否有体验金
    private int isExperienceGold;

    /**
     * Gson maps JSON keys onto the private field names, so renaming a field silently drops its
     * value. Keys absent from the JSON leave the field at 0.
     */
    public static Account instanceFromJsonElement(JsonElement jsonElement) {
        return new Gson().fromJson(jsonElement, Account.class);
    }

    public double getCash() {
        return cash;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getAwaitInterest() {
        return awaitInterest;
    }

    public double getAwaitPrincipal() {
        return awaitPrincipal;
    }

    public double getFrozenInvest() {
        return frozenInvest;
    }

    public double getFrozenWithdraw() {
        return frozenWithdraw;
    }

    public double getTotalEarnedInterest() {
        return totalEarnedInterest;
    }

    public int getRedBagCount() {
        return redBagCount;
    }

    /**
     * rechargeSwitch and isExperienceGold stay as the raw ints the server sends; no conversion to
     * boolean happens here.
     */
    public int getRechargeSwitch() {
        return rechargeSwitch;
    }

    public int getIsExperienceGold() {
        return isExperienceGold;
    }
}
