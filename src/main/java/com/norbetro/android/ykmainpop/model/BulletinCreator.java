/*
 * Parcelable creator for YKBulletin: it rebuilds one bulletin through YKBulletin's Parcel
 * constructor and allocates empty typed arrays of the requested size.
 */
package com.norbetro.android.ykmainpop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel还原YKBulletin
 */
class BulletinCreator implements Parcelable.Creator<YKBulletin> {

    @Override
    public YKBulletin createFromParcel(Parcel source) {
        return new YKBulletin(source);
    }

    @Override
    public YKBulletin[] newArray(int size) {
        return new YKBulletin[size];
    }
}
