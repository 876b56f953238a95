/*
 * Holds one order as read from JSON and reduces its string status code to one of three int states.
 * Every field is a string, so amounts and times arrive as text. getStatus compares orderStatus
 * against two fixed codes and treats anything else as failure.
 */
package com.norbetro.android.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Order {
    /**
     * The three results getStatus can return.
     */
    public static final int FAILED = 0;
    public static final int PROCESSING = 1;
    public static final int SUCCESS = 2;

    // 交易命令号
    private String transNumber;
    //订单号
    private String orderNumber;
    /*
    订单状态：
    1001 兑换成功
    1002 兑换中
    */
    private String orderStatus;
    /**
     * 银行处理状态
     */
    private String bankStatus;
    // 交易时间
    private String transTime;
    // 清算金额
    private String settleAmount;

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTransNumber() {
        return transNumber;
    }

    public void setTransNumber(String transNumber) {
        this.transNumber = transNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public int getStatus() {
        int status;
        // Comparing from the literal side keeps a null orderStatus from throwing; null, like
        // "1003", falls through to FAILED.
        if ("1001".equals(orderStatus)) {
            status = SUCCESS;
        } else if ("1002".equals(orderStatus)) {
            status = PROCESSING;
        } else {
            status = FAILED;
        }
        return status;
    }

    /**
     * Uses a bare Gson, unlike the other list readers, which go through GsonBuilder.
     */
    public static ArrayList<Order> getOrderListFromJsonElment(JsonElement jsonElement) {
        Type type = new TypeToken<ArrayList<Order>>() {
        }.getType();
        // Each call builds its own Gson with default settings; a null element gives null, and an
        // element that is not an array throws JsonSyntaxException.
        Gson gson = new Gson();
        return gson.fromJson(jsonElement, type);
    }
}
