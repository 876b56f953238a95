/*
 * Holds one welfare or campaign record attached to a loan: its own id, an operation time stored as
 * a long, the campaign set's name and id, the loan id and the operator id. Values are set through
 * setters and moved between components as a Parcelable. writeToParcel and the private Parcel
 * constructor share one fixed field order.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 项目福利详情类
 */

public class LoanWelfare implements Parcelable {
    private int id;
    private long operateTime;
    private String campaignSetName;
    private int loanID;
    private int campaignSetID;// 活动id
    private int operator;//操作员id

    public String getCampaignSetName() {
        return campaignSetName;
    }

    public void setCampaignSetName(String campaignSetName) {
        this.campaignSetName = campaignSetName;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getCampaignSetID() {
        return campaignSetID;
    }

    public void setCampaignSetID(int campaignSetID) {
        this.campaignSetID = campaignSetID;
    }

    public int getLoanID() {
        return loanID;
    }

    public void setLoanID(int loanID) {
        this.loanID = loanID;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order id, operateTime, campaignSetName, loanID, campaignSetID, operator must match
        // the reads in the Parcel constructor exactly, and operateTime must stay
        // writeLong/readLong; changing one side alone misaligns every later value.
        parcel.writeInt(id);
        parcel.writeLong(operateTime);
        parcel.writeString(campaignSetName);
        parcel.writeInt(loanID);
        parcel.writeInt(campaignSetID);
        parcel.writeInt(operator);
    }

    private LoanWelfare(Parcel in) {
        super();
        this.id = in.readInt();
        this.operateTime = in.readLong();
        this.campaignSetName = in.readString();
        this.loanID = in.readInt();
        this.campaignSetID = in.readInt();
        this.operator = in.readInt();
    }

    /**
     * Android requires this field under the name CREATOR to rebuild instances through the private
     * constructor; newArray gives typed arrays.
     */
    public static final Parcelable.Creator<LoanWelfare> CREATOR = new Parcelable.Creator<LoanWelfare>() {
        @Override
        public LoanWelfare createFromParcel(Parcel parcel) {
            return new LoanWelfare(parcel);
        }

        @Override
        public LoanWelfare[] newArray(int i) {
            return new LoanWelfare[i];
        }
    };

}
