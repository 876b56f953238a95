/*
 * A Serializable holder for the signed-in user's fields. Gson fills it from JSON or a JsonElement
 * by matching field names, and AccountManager stores it back as JSON. Gson reads the private
 * fields directly, so renaming a field changes the JSON key it maps to.
 */
package com.norbetro.android.ykaccount.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 登录用户信息：用户ID、token及账户状态
 */
public class AuthData implements Serializable {

    /**
     * Gson leaves keys missing from the JSON at their defaults: null for strings and 0 for the int
     * and double fields.
     */
    private String userid;
    private String token;
    /**
     * Held as text exactly as Gson read it; no number parsing happens here.
     */
    private String cash;
    private String portraitUrl;
    private String email;
    private String phone;
    // 账户类型
    private int accountType;
    // 绑卡状态
    private int bankStatus;
    private int cardType;
    private String userIdCard;
    private String userRealName;
    // 旧版接口(openService)返回的昵称、总资产及汇付账户
    private String nickName;
    private double totalAssert;
    private String pnrUserId;
    private String pnrUserCusId;

    /**
     * Creates a fresh Gson on each call. A null or JSON-null element gives null.
     */
    public static AuthData instanceFromJsonElement(JsonElement jsonElement) {
        return new Gson().fromJson(jsonElement, AuthData.class);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(int bankStatus) {
        this.bankStatus = bankStatus;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public void setUserIdCard(String userIdCard) {
        this.userIdCard = userIdCard;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    /**
     * nickName has only a getter, so only deserialization ever sets it.
     */
    public String getNickName() {
        return nickName;
    }

    public double getTotalAssert() {
        return totalAssert;
    }

    public void setTotalAssert(double totalAssert) {
        this.totalAssert = totalAssert;
    }

    public String getPnrUserId() {
        return pnrUserId;
    }

    public void setPnrUserId(String pnrUserId) {
        this.pnrUserId = pnrUserId;
    }

    public String getPnrUserCusId() {
        return pnrUserCusId;
    }

    public void setPnrUserCusId(String pnrUserCusId) {
        this.pnrUserCusId = pnrUserCusId;
    }
}
