/*
 * Carries one money-flow record and turns a JSON array into a list of records. Gson writes the
 * private fields by reflection, matching each JSON key to a field name, so odd spellings such as
 * fromeUserId, and toUserNickName beside fromUserNickname, must stay as they are or those values
 * stop loading. The getters and setters only read and write fields, with no checks or conversions.
 * Keys missing from the JSON leave ints and doubles at zero and strings at null.
 */
package com.norbetro.android.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MoneyRecord {
    //回款
    public static final int MONEY_TYPE_RETURN = 1;
    //投标
    public static final int MONEY_TYPE_INVEST = 2;
    //充值
    public static final int MONEY_TYPE_RECHARGE = 3;
    //取现
    public static final int MONEY_TYPE_WITHDRAW = 4;
    //其余
    public static final int MONEY_TYPE_OTHER = 5;
    //奖励
    public static final int MONEY_TYPE_REWARD = 6;
    /**
     * A record whose JSON lacks this key keeps id 0, so 0 cannot be told apart from an absent id.
     */
    private int id;
    //交易id
    private String pnrOrdId;
    // 对话ID
    private String pnrTrxId;
    //自定义系统编号
    private int businessId;
    private String businessTitle;
    private String titleFull;
    private int tradeType;
    /**
     * Balance and amount are doubles, so they are binary fractions: 0.1 plus 0.2 gives
     * 0.30000000000000004, and any display or sum of them needs rounding.
     */
    private double accountBalance;
    //事件时间
    private String tradeTime;
    //账户名
    private String fromUserNickname;
    private String toUserNickName;
    private String pnrStatus;
    //事件发起人id
    private int fromeUserId;
    private int toUserId;
    /**
     * Kept as the raw int from the JSON; nothing here limits it to the codes 1 to 6 declared
     * above, so a 0 or 7 passes through unchanged.
     */
    private int moneyType;
    private double amount;
    //事件说明
    private String tradeComment;
    //事件状态
    private String disSignal;
    private String disName;

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public String getTitleFull() {
        return titleFull;
    }

    public void setTitleFull(String titleFull) {
        this.titleFull = titleFull;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getFromUserNickname() {
        return fromUserNickname;
    }

    public void setFromUserNickname(String fromUserNickname) {
        this.fromUserNickname = fromUserNickname;
    }

    public String getToUserNickName() {
        return toUserNickName;
    }

    public void setToUserNickName(String toUserNickName) {
        this.toUserNickName = toUserNickName;
    }

    public int getFromeUserId() {
        return fromeUserId;
    }

    public void setFromeUserId(int fromeUserId) {
        this.fromeUserId = fromeUserId;
    }

    public String getTradeComment() {
        return tradeComment;
    }

    public void setTradeComment(String tradeComment) {
        this.tradeComment = tradeComment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPnrTrxId() {
        return pnrTrxId;
    }

    public void setPnrTrxId(String pnrTrxId) {
        this.pnrTrxId = pnrTrxId;
    }

    public String getBusinessTitle() {
        return businessTitle;
    }

    public void setBusinessTitle(String businessTitle) {
        this.businessTitle = businessTitle;
    }

    public String getPnrOrdId() {
        return pnrOrdId;
    }

    public void setPnrOrdId(String pnrOrdId) {
        this.pnrOrdId = pnrOrdId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getPnrStatus() {
        return pnrStatus;
    }

    public void setPnrStatus(String pnrStatus) {
        this.pnrStatus = pnrStatus;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDisName() {
        return disName;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public String getDisSignal() {
        return disSignal;
    }

    public void setDisSignal(String disSignal) {
        this.disSignal = disSignal;
    }

    /**
     * Reads a JSON array element into a list of records. The type comes from an anonymous subclass
     * so that the list's MoneyRecord argument is still known at runtime. This reader is built from
     * GsonBuilder, while Order's list reader uses a bare Gson.
     */
    public static ArrayList<MoneyRecord> getMoneyRecordListFromJsonElment(JsonElement moneyRecordJsonElement) {
        Type type = new TypeToken<ArrayList<MoneyRecord>>() {
        }.getType();
        // A fresh Gson is built on each call with no options set, so default settings apply and
        // nothing is shared between calls.
        Gson gson = new GsonBuilder().create();
        // Each array entry becomes one MoneyRecord; a null element returns null, and an element
        // that is not an array makes Gson throw JsonSyntaxException.
        return gson.fromJson(moneyRecordJsonElement, type);
    }
}
