/*
 * Carries one investment record's text and numeric values, built from JSON by Gson or moved
 * between Android components as a Parcelable. Every time and date value is a plain string, so it
 * passes through both paths without parsing. writeToParcel and the private Parcel constructor use
 * one matching field order, and a field added to one must be added at the same spot in the other.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * 用户投资的银客宝记录
 * 主要字段包括：
 * 名称 投资时间 项目期限 投资金额 年化率 预期收益 还息情况
 */
public class YKBRecord implements Parcelable {
    /**
     * The fields are package-private and unannotated, so Gson matches JSON keys to these exact
     * names, including aunualInterestRate as spelled. A missing key leaves the default null or 0.
     */
    String title;
    String releaseTime;
    String limit_date;
    double amount;
    double investAmount;
    double aunualInterestRate;
    double expectedRevenue;
    String repaymentDate;
    int totalPro;
    int countTotal;
    int autoTotal;
    String project_url;

    public String getProject_url() {
        return project_url;
    }

    public void setProject_url(String project_url) {
        this.project_url = project_url;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getLimit_date() {
        return limit_date;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setLimit_date(String limit_date) {
        this.limit_date = limit_date;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(double investAmount) {
        this.investAmount = investAmount;
    }

    public double getAunualInterestRate() {
        return aunualInterestRate;
    }

    public void setAunualInterestRate(double aunualInterestRate) {
        this.aunualInterestRate = aunualInterestRate;
    }

    public int getTotalPro() {
        return totalPro;
    }

    public void setTotalPro(int totalPro) {
        this.totalPro = totalPro;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }

    public int getAutoTotal() {
        return autoTotal;
    }

    public void setAutoTotal(int autoTotal) {
        this.autoTotal = autoTotal;
    }

    public double getExpectedRevenue() {
        return expectedRevenue;
    }

    public void setExpectedRevenue(double expectedRevenue) {
        this.expectedRevenue = expectedRevenue;
    }

    /**
     * Builds through Gson directly, without the date pattern chain that YKB, YKBInvestInfo and YKBS
     * use.
     */
    public static YKBRecord instanceFromJsonElement(JsonElement jsonElement) {
        return new Gson().fromJson(jsonElement, YKBRecord.class);
    }

    /**
     * Gson uses a no-arg constructor when one exists, and callers can also build a record by hand
     * with the setters.
     */
    public YKBRecord() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings, doubles and ints in declaration order, the same order the Parcel constructor
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.releaseTime);
        dest.writeString(this.limit_date);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.investAmount);
        dest.writeDouble(this.aunualInterestRate);
        dest.writeDouble(this.expectedRevenue);
        dest.writeString(this.repaymentDate);
        dest.writeInt(this.totalPro);
        dest.writeInt(this.countTotal);
        dest.writeInt(this.autoTotal);
        dest.writeString(this.project_url);
    }

    /**
     * Only CREATOR calls this constructor. Each read must match the type and position of its
     * write, because a Parcel carries no field names.
     */
    private YKBRecord(Parcel in) {
        this.title = in.readString();
        this.releaseTime = in.readString();
        this.limit_date = in.readString();
        this.amount = in.readDouble();
        this.investAmount = in.readDouble();
        this.aunualInterestRate = in.readDouble();
        this.expectedRevenue = in.readDouble();
        this.repaymentDate = in.readString();
        this.totalPro = in.readInt();
        this.countTotal = in.readInt();
        this.autoTotal = in.readInt();
        this.project_url = in.readString();
    }

    /**
     * Rebuilds records through the private constructor, and newArray returns an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<YKBRecord> CREATOR = new Parcelable.Creator<YKBRecord>() {
        public YKBRecord createFromParcel(Parcel source) {
            return new YKBRecord(source);
        }

        public YKBRecord[] newArray(int size) {
            return new YKBRecord[size];
        }
    };
}
