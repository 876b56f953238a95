/*
 * Groups two lists of YKB plans, a now list and a future list, read from JSON by Gson or sent
 * through a Parcel. writeToParcel writes the future list before the now list, and the Parcel
 * constructor reads them back in that same order. Each element passes through YKB's own Parcel
 * code.
 */
package com.norbetro.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;

public class YKBS implements Parcelable {
    ArrayList<YKB> norbetro_bao_now_list;
    ArrayList<YKB> norbetro_bao_future_list;

    public ArrayList<YKB> getNorbetro_bao_future_list() {
        return norbetro_bao_future_list;
    }

    public void setNorbetro_bao_future_list(ArrayList<YKB> norbetro_bao_future_list) {
        this.norbetro_bao_future_list = norbetro_bao_future_list;
    }

    public ArrayList<YKB> getNorbetro_bao_now_list() {
        return norbetro_bao_now_list;
    }

    public void setNorbetro_bao_now_list(ArrayList<YKB> norbetro_bao_now_list) {
        this.norbetro_bao_now_list = norbetro_bao_now_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null list is written as a -1 count, which createTypedArrayList turns back into null, so a
     * null list stays null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int p2) {
        // YKB is Parcelable, not Serializable
        parcel.writeTypedList(this.norbetro_bao_future_list);
        parcel.writeTypedList(this.norbetro_bao_now_list);
    }

    public YKBS() {

    }

    public static YKBS getYKBSFromJsonElement(JsonElement jsonElement) {
        // The date pattern applies to the Date fields inside each YKB element, and the JSON keys
        // must match the two list field names.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonElement, YKBS.class);
    }

    private YKBS(Parcel parcel) {
        // Swapping these two reads would place each list's plans in the other field.
        this.norbetro_bao_future_list = parcel.createTypedArrayList(YKB.CREATOR);
        this.norbetro_bao_now_list = parcel.createTypedArrayList(YKB.CREATOR);
    }

    public static final Parcelable.Creator<YKBS> CREATOR = new Parcelable.Creator<YKBS>() {
        public YKBS createFromParcel(Parcel in) {
            return new YKBS(in);
        }

        public YKBS[] newArray(int size) {
            return new YKBS[size];
        }
    };
}
