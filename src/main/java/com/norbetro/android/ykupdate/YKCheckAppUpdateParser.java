/*
 * Turns the version-check response into a YKUpdate that the constructor creates, and records the
 * server timestamp. parseData reads the result object only when it is non-null, copying each key
 * that is present into mUpdate or serverTime. getUpdate and getServerTime then expose the results.
 * setServerTime lets a caller set the timestamp, but a later parseData overwrites it if the
 * response contains serverTime.
 */
package com.norbetro.android.ykupdate;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKCheckAppUpdateParser extends YKBaseJsonParser {
	
	private YKUpdate mUpdate;
	/**
	 * Stays 0 until parseData or setServerTime assigns it.
	 */
	private long serverTime;

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * Overrides the base accessor so callers get the value stored in this parser.
	 */
	@Override
	public long getServerTime() {
		return serverTime;
	}

	public YKCheckAppUpdateParser() {
		super();
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		mUpdate = new YKUpdate();
	}
	
	public YKUpdate getUpdate(){  
		return mUpdate;
	}  

	@Override
	public void parseData() {
		JsonObject rdata = getResultJsonObject();
		
		// A null result object leaves mUpdate with its defaults and serverTime unchanged.
		if (rdata != null) {
			if (rdata.has("serverTime")) {
				serverTime = rdata.get("serverTime").getAsLong();
			}
			
			if (rdata.has("channel")) {
				mUpdate.setChannel(rdata.get("channel").getAsInt());
			}
			
			if (rdata.has("type")) {
				mUpdate.setType(rdata.get("type").getAsInt());
			}
				
			if (rdata.has("description")) {
				String des = rdata.get("description").getAsString();
				// Each "##" becomes a newline, so "Fixes##Faster" is stored as "Fixes\nFaster".
				// Both branches store the string, so an empty description or one without the
				// marker is kept as is.
				if (! TextUtils.isEmpty(des) && des.contains("##")) {
					des = des.replaceAll("##", "\n");
					mUpdate.setDescription(des);
				} else {
					mUpdate.setDescription(des);
				}
			}
			
			if (rdata.has("versionName")) {
				mUpdate.setVersionName(rdata.get("versionName").getAsString());
			}
			
			if (rdata.has("versionCode")) {
				mUpdate.setVersionCode(rdata.get("versionCode").getAsInt());
			}
		}
	}

	public int describeContents() {
		return 0;
	}
}
