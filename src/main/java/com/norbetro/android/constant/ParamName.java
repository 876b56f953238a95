/*
 * Enum of the string keys used for Intent extras, Bundle entries and request parameters. toString
 * returns the key, so callers write ParamName.DATA.toString() to get "data" instead of the
 * constant name.
 */
package com.norbetro.android.constant;

/**
 * Intent、Bundle及请求中使用的参数名
 */
public enum ParamName {
	URL("url"),
	TITLE("title"),
	TYPE("type"),
	METHOD("method"),
	UNIQUEID("uniqueId"),
	PROJECT("project"),
	CASH("cash"),
	DATA("data"),
	LOGIN("login"),
	USERID("userid"),
	TOKEN("token"),
	NICKNAME("nickName"),
	PASSWORD("password"),
	PHONE_NUMBER("phoneNumber"),
	INVEST_MONEY("investMoney"),
	REDBAGS("redBags"),
	REDBAGTYPE("redBagType"),
	ISROOKIE("isRookie"),
	INTRODUCE("introduce"),
	UPDATE_INFO("updateInfo"),
	FORCEUP_DATE("forceUpdate");

	String key;

	ParamName(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return this.key;
	}
}
