/*
 * Project detail model that Gson builds from the detail response and that is passed between
 * screens as a Parcelable. Parcelling does not write fields one by one: writeToParcel serializes
 * the whole object to a single JSON string, including the nested welfare and repayment lists, and
 * CREATOR parses that string back with Gson. Because both directions go through Gson, a new field
 * is carried automatically as long as its name matches the JSON key.
 */
package com.norbetro.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 项目详情（mobileinvest/v1.0/prodetailV19 返回的整个对象）：金额、利率、时间（字符串）、状态、福利与还款计划
 */
public class Project implements Parcelable {

    /**
     * Gson binds each field by its exact name, so names such as aunualInterestRate and guarantyway
     * must match the server keys as written. Otherwise the value is lost both when parsing and
     * when parcelling.
     */
    private int id;
    private String name;
    /**
     * Amounts and rates are doubles taken straight from JSON. No rounding or scaling is applied
     * here, so display code must format them.
     */
    private double amount;
    private double amountLeave;
    private double aunualInterestRate;
    private double aunualInterestRateDebt;
    private double borrowerInterest;
    private double platAddInterest;
    private int isAddInterest;
    private double cash;
    private String countTotal;
    /**
     * Times such as createTimeEP, endTime, onlineTime, releaseTime and serverTime are kept as the
     * strings the server sends. This class does no parsing or time-zone handling.
     */
    private String createTimeEP;
    private int curPlanCount;
    private String endTime;
    private double finishTransAmount;
    private String guarantors;
    private String guarantyway;
    private String newGuarantyway;
    private int haveCount;
    private String showHaveCount;
    private String loanHaveCount;
    private double investLess;
    private int loanProductID;
    private int notifyNum;
    private String onlineTime;
    private String pingji;
    private double preTransAmount;
    private int prjLoad;
    private String protocolURL;
    private int qfqDays;
    private double realBuyAmount;
    private int recommendweight;
    private String releaseTime;
    private int repayStatus;
    private String repayType;
    private String serverTime;
    private double showAlready;
    private String showRate;
    private String showStartTime;
    private String stardescription;
    private int status;
    private String statusType;
    private String supervision;
    private int termCount;
    private int termCountUnit;
    private double toBeIncome;
    private int totalPlancount;
    private double transAmount;
    private String transPreEndDate;
    private int transUserID;
    private int allBuy;
    /**
     * A missing normal key leaves the field false, the Java default, because Gson writes only the
     * keys it finds.
     */
    private boolean normal;
    /**
     * The two lists stay null rather than empty when the JSON has no such key, so getLoanWelfare
     * and getLoanphaselistMap can return null.
     */
    private ArrayList<LoanWelfare> loanWelfare;
    private ArrayList<RepayPhase> loanphaselistMap;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public double getAmountLeave() {
        return amountLeave;
    }

    public double getAunualInterestRate() {
        return aunualInterestRate;
    }

    public double getAunualInterestRateDebt() {
        return aunualInterestRateDebt;
    }

    public double getBorrowerInterest() {
        return borrowerInterest;
    }

    public double getPlatAddInterest() {
        return platAddInterest;
    }

    public int getIsAddInterest() {
        return isAddInterest;
    }

    public double getCash() {
        return cash;
    }

    public String getCountTotal() {
        return countTotal;
    }

    public String getCreateTimeEP() {
        return createTimeEP;
    }

    public int getCurPlanCount() {
        return curPlanCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getFinishTransAmount() {
        return finishTransAmount;
    }

    public String getGuarantors() {
        return guarantors;
    }

    public String getGuarantyway() {
        return guarantyway;
    }

    public String getNewGuarantyway() {
        return newGuarantyway;
    }

    public int getHaveCount() {
        return haveCount;
    }

    public String getShowHaveCount() {
        return showHaveCount;
    }

    public String getLoanHaveCount() {
        return loanHaveCount;
    }

    public double getInvestLess() {
        return investLess;
    }

    public int getLoanProductID() {
        return loanProductID;
    }

    public int getNotifyNum() {
        return notifyNum;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getPingji() {
        return pingji;
    }

    public double getPreTransAmount() {
        return preTransAmount;
    }

    public int getPrjLoad() {
        return prjLoad;
    }

    public String getProtocolURL() {
        return protocolURL;
    }

    public int getQfqDays() {
        return qfqDays;
    }

    public double getRealBuyAmount() {
        return realBuyAmount;
    }

    public int getRecommendweight() {
        return recommendweight;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public int getRepayStatus() {
        return repayStatus;
    }

    public String getRepayType() {
        return repayType;
    }

    public String getServerTime() {
        return serverTime;
    }

    public double getShowAlready() {
        return showAlready;
    }

    public String getShowRate() {
        return showRate;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public String getStardescription() {
        return stardescription;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusType() {
        return statusType;
    }

    public String getSupervision() {
        return supervision;
    }

    public int getTermCount() {
        return termCount;
    }

    public int getTermCountUnit() {
        return termCountUnit;
    }

    public double getToBeIncome() {
        return toBeIncome;
    }

    public int getTotalPlancount() {
        return totalPlancount;
    }

    public double getTransAmount() {
        return transAmount;
    }

    public String getTransPreEndDate() {
        return transPreEndDate;
    }

    public int getTransUserID() {
        return transUserID;
    }

    public int getAllBuy() {
        return allBuy;
    }

    public boolean isNormal() {
        return normal;
    }

    /**
     * Returns the field itself, so any change a caller makes to the list is seen by every holder
     * of this Project.
     */
    public ArrayList<LoanWelfare> getLoanWelfare() {
        return loanWelfare;
    }

    public ArrayList<RepayPhase> getLoanphaselistMap() {
        return loanphaselistMap;
    }

    /**
     * 期限单位的文字：1为天，其余为月
     */
    public String getTimeType(int termCountUnit) {
        // The result depends only on the argument, not on this project's termCountUnit field. A
        // value of 1 gives "天", while 0, 2 or any other value gives "个月".
        return termCountUnit == 1 ? "天" : "个月";
    }

    /**
     * Parses the whole detail object in one pass. Nested loanWelfare and loanphaselistMap items
     * are built by that same pass, so RepayPhase needs no parser of its own for this path.
     */
    public static Project instanceFromJsonElement(JsonElement jsonElement) {
        return new Gson().fromJson(jsonElement, Project.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entire object as one JSON string and ignores flags. Static members such as
        // CREATOR are not included, because Gson skips static fields.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel source) {
            // Reads back the single string written by writeToParcel and lets Gson rebuild the
            // object and its nested lists. Any change to the write side must be matched here.
            return new Gson().fromJson(source.readString(), Project.class);
        }

        @Override
        public Project[] newArray(int size) {
            // Required by Parcelable for typed arrays; the entries start null.
            return new Project[size];
        }
    };
}
