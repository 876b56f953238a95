/*
 * Stand-in for the Baidu auto-update SDK's AppUpdateInfo (com.baidu.autoupdatesdk): an update the
 * SDK found, with the local path its APK is (or would be) downloaded to.
 */
package com.baidu.autoupdatesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateInfo implements Parcelable {

    private final String appPath;

    AppUpdateInfo(String appPath) {
        this.appPath = appPath;
    }

    protected AppUpdateInfo(Parcel in) {
        appPath = in.readString();
    }

    /** Path of the update's APK file. */
    public String getAppPath() {
        return appPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appPath);
    }

    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel source) {
            return new AppUpdateInfo(source);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}
