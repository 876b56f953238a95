/*
 * Holds one bulletin's id, type, link URL and image URL and lets it travel in an Android Parcel,
 * written as two ints followed by two strings and read back the same way.
 */
package com.norbetro.android.ykmainpop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YKBulletin implements Parcelable
{
    public int bulletinId = -1;
    public int bulletinType = 1;
    public String hrefUrl = "";
    public String imgUrl = "";

    public YKBulletin()
    {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * would shift values into the wrong fields.
     */
    protected YKBulletin(Parcel in)
    {
        bulletinId = in.readInt();
        bulletinType = in.readInt();
        hrefUrl = in.readString();
        imgUrl = in.readString();
    }

    public static final Creator<YKBulletin> CREATOR = new BulletinCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(bulletinId);
        dest.writeInt(bulletinType);
        dest.writeString(hrefUrl);
        dest.writeString(imgUrl);
    }
}
