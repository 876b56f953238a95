/*
 * Bundles an integer ykbTag with a list of Investment items so both travel together as one
 * Parcelable. The list starts empty, and setInvestments replaces it by reference. writeToParcel
 * writes the tag and then the list, and the Parcel constructor reads them back in that same order.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InvestmentModel implements Parcelable {
    private int ykbTag;
    private List<Investment> investments = new ArrayList<>();

    public InvestmentModel() {
        super();
    }

    protected InvestmentModel(Parcel in) {
        super();
        ykbTag = in.readInt();
        // Investment's class loader lets each parceled element be found and rebuilt through
        // Investment.CREATOR; the returned ArrayList replaces the initial empty list.
        investments = in.readArrayList(Investment.class.getClassLoader());
    }

    public void setYkbTag(int ykbTag) {
        this.ykbTag = ykbTag;
    }

    public void setInvestments(List<Investment> investments) {
        this.investments = investments;
    }

    public int getYkbTag() {
        return ykbTag;
    }

    public List<Investment> getInvestments() {
        return investments;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ykbTag);
        dest.writeList(investments);
    }

    public static final Parcelable.Creator<InvestmentModel> CREATOR =
            new Parcelable.Creator<InvestmentModel>() {
                public InvestmentModel createFromParcel(Parcel in) {
                    return new InvestmentModel(in);
                }

                public InvestmentModel[] newArray(int size) {
                    return new InvestmentModel[size];
                }
            };
}
