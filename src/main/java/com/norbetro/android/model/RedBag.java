/*
 * Models a red packet or coupon read from JSON and passed between Android components as a
 * Parcelable. Gson fills the private fields by key name after calling the public no-argument
 * constructor, so a missing awardType keeps its TYPE_CASH default. getStatus and getType turn raw
 * server codes into a UseStatus and one of the three TYPE constants. writeToParcel and the private
 * Parcel constructor must handle the same fields in the same order; adding a field to one without
 * the other shifts every later read.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;

public class RedBag implements Parcelable {
    /**
     * Results of getType, not the raw awardType codes, which use other numbers such as 3 and 9.
     */
    public static final int TYPE_CASH = 0;
    public static final int TYPE_RETURN = 1;
    public static final int TYPE_INTEREST_RAISE = 2;
    private String useClientIds;
    private int useClientScope;
    //红包的数量
    private double number;
    private String isNotice;
    private int applyToUpper;
    private int applyToLow;
    private String ruleID;
    private int upperUse;
    private int lowUse;
    //红包的类型
    private int awardType = TYPE_CASH;
    private String rateRuleID;
    //加息券加息利率
    private double rateCoupon;
    //红包的过期时间
    private String validity;
    /**
     * Separate from ruleID: Gson matches keys case-sensitively, so JSON keys "ruleID" and "ruleId"
     * land in different fields.
     */
    private String ruleId;
    //红包的ID
    private String ID;
    private String campaignID;
    //返现金额
    private double reBackAmount;
    //红包的标签
    private String name;
    private String effectiveDate;
    //是否使用完或者过某一阶段
    private int isCash;
    private int useCondition;
    private String[] companyList;
    private String ruleName;
    //红包是否过期了（1=》过期，0=》未过期）
    private String isOverdue;
    private String userName;
    private String realName;

    public UseStatus getStatus() {
        UseStatus status;
        // Used is checked first, so isCash 1 with isOverdue "1" still reports USED; any other
        // isCash, such as 0 or 2, falls through to the overdue check.
        if (isCash == USED) {
            status = UseStatus.USED;
        } else if ("1".equals(isOverdue)) {
            status = UseStatus.UNEFFICTIVE;
        } else {
            status = UseStatus.UNUSE;
        }
        return status;
    }

    public int getType() {
        int type;
        // Maps raw award codes: 9 becomes TYPE_RETURN, 3 becomes TYPE_INTEREST_RAISE, and 0, 19 or
        // any other value, say 7, becomes TYPE_CASH.
        switch (awardType) {
            case 9:
                type = TYPE_RETURN;
                break;
            case 3:
                type = TYPE_INTEREST_RAISE;
                break;
            case 0:
            case 19:
            default:
                type = TYPE_CASH;
        }
        return type;
    }

    public RedBag() {
    }

    public RedBag(double reBackAmount) {
        this.reBackAmount = reBackAmount;
    }

    public int getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(int useCondition) {
        this.useCondition = useCondition;
    }

    public int getUseClientScope() {
        return useClientScope;
    }

    public void setUseClientScope(int useClientScope) {
        this.useClientScope = useClientScope;
    }

    public String[] getcompanyList() {
        return companyList;
    }

    public void setcompanyList(String[] companyList) {
        this.companyList = companyList;
    }

    public double getRateCoupon() {
        return rateCoupon;
    }

    public void setRateCoupon(double rateCoupon) {
        this.rateCoupon = rateCoupon;
    }

    public int getUpperUse() {
        return upperUse;
    }

    public void setUpperUse(int upperUse) {
        this.upperUse = upperUse;
    }

    public int getLowUse() {
        return lowUse;
    }

    public void setLowUse(int lowUse) {
        this.lowUse = lowUse;
    }

    public int getApplyToUpper() {
        return applyToUpper;
    }

    public void setApplyToUpper(int applyToUpper) {
        this.applyToUpper = applyToUpper;
    }

    public int getApplyToLow() {
        return applyToLow;
    }

    public void setApplyToLow(int applyToLow) {
        this.applyToLow = applyToLow;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public double getReBackAmount() {
        return reBackAmount;
    }

    public void setReBackAmount(double reBackAmount) {
        this.reBackAmount = reBackAmount;
    }

    public double getNumber() {
        return number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsCash() {
        return isCash;
    }

    public void setIsCash(int isCash) {
        this.isCash = isCash;
    }

    public String getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(String isOverdue) {
        this.isOverdue = isOverdue;
    }

    /**
     * Android rebuilds RedBag objects through this public static CREATOR field; createFromParcel
     * hands off to the private Parcel constructor.
     */
    public static final Parcelable.Creator<RedBag> CREATOR = new Parcelable.Creator<RedBag>() {
        public RedBag createFromParcel(Parcel in) {
            return new RedBag(in);
        }

        public RedBag[] newArray(int size) {
            return new RedBag[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 13 fields; others such as companyList, useCondition, ruleName and userName are
        // not written and come back null or 0 after a parcel round trip.
        dest.writeString(ID);
        dest.writeInt(awardType);
        dest.writeDouble(reBackAmount);
        dest.writeDouble(number);
        dest.writeString(effectiveDate);
        dest.writeString(name);
        dest.writeInt(isCash);
        dest.writeString(isOverdue);
        dest.writeInt(applyToLow);
        dest.writeInt(applyToUpper);
        dest.writeInt(lowUse);
        dest.writeInt(upperUse);
        dest.writeDouble(rateCoupon);
    }

    /**
     * Reads in exactly the write order: string, int, two doubles, two strings, int, string, four
     * ints, double.
     */
    private RedBag(Parcel in) {
        this.ID = in.readString();
        this.awardType = in.readInt();
        this.reBackAmount = in.readDouble();
        this.number = in.readDouble();
        this.effectiveDate = in.readString();
        this.name = in.readString();
        this.isCash = in.readInt();
        this.isOverdue = in.readString();
        this.applyToLow = in.readInt();
        this.applyToUpper = in.readInt();
        this.lowUse = in.readInt();
        this.upperUse = in.readInt();
        this.rateCoupon = in.readDouble();
    }

    public static ArrayList<RedBag> getRedBagListFromJsonElement(JsonElement jsonElement) {
        java.lang.reflect.Type type = new TypeToken<ArrayList<RedBag>>() {
        }.getType();
        // A fresh Gson with default settings on each call; a null element yields null, and an
        // element that is not an array throws JsonSyntaxException.
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonElement, type);
    }

    // 使用情况
    public enum UseStatus {
        // 未使用
        UNUSE("unuse"),
        // 使用
        USED("used"),
        // 过期
        UNEFFICTIVE("uneffictive");

        private String content;

        UseStatus(String desc) {
            this.content = desc;
        }

        @Override
        public String toString() {
            // Returns the lowercase label, so UseStatus.UNEFFICTIVE prints "uneffictive" rather
            // than its constant name; any text comparison must use these labels.
            return content;
        }
    }

    /**
     * Codes for isCash; getStatus tests only for USED, which is 1.
     */
    public static final int USED = 1;
    public static final int UNUSED = 0;
    public static final int OVERDUE = 2;
}
