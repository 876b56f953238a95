/*
 * One repayment instalment with hand-written Parcelable support. When it is nested in Project,
 * Gson fills it; when it is parcelled on its own, its fields are written and read one at a time.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 项目的一期还款计划（项目详情 loanphaselistMap 一项）
 */
public class RepayPhase implements Parcelable {
    private int index;
    private String dueDate;
    private double plannedTermAmount;

    public int getIndex() {
        return index;
    }

    public String getDueDate() {
        return dueDate;
    }

    public double getPlannedTermAmount() {
        return plannedTermAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of int, String, double is a contract with createFromParcel. Swapping any
        // two lines would misread every value that follows.
        dest.writeInt(index);
        dest.writeString(dueDate);
        dest.writeDouble(plannedTermAmount);
    }

    public static final Parcelable.Creator<RepayPhase> CREATOR = new Parcelable.Creator<RepayPhase>() {
        @Override
        public RepayPhase createFromParcel(Parcel source) {
            // Uses the implicit no-arg constructor and sets the private fields directly, which is
            // allowed because CREATOR is declared inside the class.
            RepayPhase phase = new RepayPhase();
            phase.index = source.readInt();
            phase.dueDate = source.readString();
            phase.plannedTermAmount = source.readDouble();
            return phase;
        }

        @Override
        public RepayPhase[] newArray(int size) {
            return new RepayPhase[size];
        }
    };
}
