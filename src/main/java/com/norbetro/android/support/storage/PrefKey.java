/*
 * Enumerates the preference keys, and each constant carries the string that is stored. Because
 * toString is overridden, ERRORTIMES converts to error_times rather than its constant name.
 */
package com.norbetro.android.support.storage;

/**
 * PrefsFile文件中存储的内容类型
 * 
 * 
 */
public enum PrefKey {
	AUTHDATA("authdata"),
	GESTURE("gesture"),
	ERRORTIMES("error_times"),
	NOTIFYCATION("notification"),
	IS_FIRST_OPEN("first_open"),
	FEEDBACK("feedback"),
	CLIENTID("client_id"),
	ACCOUNT("account"),
	IS_VERIFY_PHONE("is_verify_phone"),
	IS_FIRST_RECHARGE("is_first_recharge"),
	VERSION_CODE("version_code"),
	IS_FIRST_CLICK_TYJ("is_first_click_tyj"),
	BANNER("banner"),
	EXPERIENCE("experience");

	String key;

	PrefKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return this.key;
	}

}
