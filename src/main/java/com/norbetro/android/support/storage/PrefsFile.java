/*
 * Names the SharedPreferences files; getValue returns the file name passed to
 * getSharedPreferences.
 */
package com.norbetro.android.support.storage;

/**
 * 用于Prefs文件名
 * 
 */
public enum PrefsFile {

	YKAndroid("YKAndroid"),
	ALARM("alarm"),
	BANNER("banner");

	private String value;

	PrefsFile(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
