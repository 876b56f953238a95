/*
 * Holds one app update offer: channel, type, description, version name and code, a force flag, and
 * optional update objects from the Baidu and Umeng update SDKs. It can travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: channel, type, description, versionName, versionCode, appUpdateInfo,
 * updateResponse and forceUpdate. CREATOR is the entry point Android uses to rebuild instances,
 * and YKCheckAppUpdateParser fills the fields through the setters.
 */
package com.norbetro.android.ykupdate;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.umeng.update.UpdateResponse;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKUpdate implements Parcelable {
	
	private int channel;
	private int type;
	/**
	 * New objects start with empty strings rather than null, but setDescription or reading a
	 * parcel can still store null.
	 */
	private String description = "";
	private String versionName = "";
	private int versionCode;
	/**
	 * The parser never sets this flag, so it changes only through setForceUpdate or by
	 * unparceling.
	 */
	private boolean forceUpdate;
	private AppUpdateInfo appUpdateInfo = null;
	private UpdateResponse updateResponse = null;
	
	/**
	 * Reads values in exactly the order writeToParcel writes them, so reordering either side
	 * shifts every later field. AppUpdateInfo's class loader lets the nested Parcelable class be
	 * resolved.
	 */
	protected YKUpdate(Parcel in) {
		super();
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		channel = in.readInt();
		type = in.readInt();
		description = in.readString();
		versionName = in.readString();
		versionCode = in.readInt();
		appUpdateInfo = in.readParcelable(AppUpdateInfo.class.getClassLoader());
		// A null written by writeSerializable is read back as null, so the cast is also safe when
		// no response was attached.
		updateResponse = (UpdateResponse)in.readSerializable();
		// The boolean comes back from one byte: any non-zero value means true.
		forceUpdate = in.readByte() != 0;
	}
	
	public YKUpdate() {
		super();
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	public int getChannel() {
		return channel;
	}
	
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getVersionName() {
		return versionName;
	}
	
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public UpdateResponse getUpdateResponse() {
		return updateResponse;
	}

	public void setUpdateResponse(UpdateResponse updateResponse) {
		this.updateResponse = updateResponse;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public AppUpdateInfo getAppUpdateInfo() {
		return appUpdateInfo;
	}

	public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
		this.appUpdateInfo = appUpdateInfo;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel carries no special contents such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(channel);
		dest.writeInt(type);
		dest.writeString(description);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeParcelable(appUpdateInfo, flags);
		dest.writeSerializable(updateResponse);
		// Written last to match the constructor, as 1 for true and 0 for false.
		dest.writeByte((byte) (forceUpdate ? 1 : 0));
	}

	/**
	 * Android looks up this static field by the name CREATOR to unparcel instances, and newArray
	 * supplies typed arrays for parceled lists.
	 */
	public static final Creator<YKUpdate> CREATOR = new Creator<YKUpdate>() {

		@Override
		public YKUpdate createFromParcel(Parcel source) {
			return new YKUpdate(source);
		}

		@Override
		public YKUpdate[] newArray(int size) {
			return new YKUpdate[size];
		}
	};
}
