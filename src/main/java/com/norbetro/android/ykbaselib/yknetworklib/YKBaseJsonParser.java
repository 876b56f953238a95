/*
 * Parses a response of the form {control:{...}, data:{...}}. parseJsonData records version, error
 * code, type, message and server time from control and keeps data as the result object. It then
 * either passes a token error to a dialog or calls the parseData hook that subclasses override to
 * read data. Callers read the outcome through the getters afterwards; isSuccess needs an explicit
 * error of 0, because the code starts at -1.
 */
package com.norbetro.android.ykbaselib.yknetworklib;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.util.LogUtils;

import java.io.Serializable;

/**
 * @description  解析控制层响应的响应的解析父类
 */
public class YKBaseJsonParser implements Serializable {

	private static final String TAG = "YKBaseJsonParser";

	// 解析到数据
	private JsonObject mResultJsonObject;

	//服务器版本号
	private String mVersion;

	//错误码
	private int mErrorCode = -1;

	//操作结果提示语
	private String mMessage;

	//服务器时间
	private long serverTime;

    private String mJsonString;

	private int mType;

    private static final int SUCCESS_CODE = 0;

	public YKBaseJsonParser() {
		super();
	}

	public String getVersion() {
		return mVersion;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public int getType() {
		return mType;
	}

	public String getMessage() {
		return mMessage;
	}

	public long getServerTime() {
		return serverTime;
	}

	/**
	 * Never returns null: when data was absent it lazily stores an empty object, so subclasses can
	 * call has() without a null check.
	 */
	public JsonObject getResultJsonObject() {
		if (null == mResultJsonObject) {
			mResultJsonObject = new JsonObject();
		}
		return mResultJsonObject;
	}

	public boolean isSuccess() {
        return mErrorCode == SUCCESS_CODE;
	}

	public boolean isTokenError(){
		return mErrorCode == 9005 || mErrorCode == 9002;
	}

	public boolean isInterfaceError(){
		return mErrorCode == -102;
	}

	/**
     * 获取到Json字符串后，首先调用这个解析顶层
	 * @param jsonStr
     *                json字符串
     */
	public void parseJsonData(String jsonStr) {
        this.mJsonString = jsonStr;
		try {
			JsonParser parser = new JsonParser();
			// Empty or null input skips all parsing and sets the error code to -1, so isSuccess is
			// false and parseData is not called.
			if (!TextUtils.isEmpty(jsonStr)) {
				LogUtils.debug(TAG, "请求返回为：" + jsonStr);
				JsonElement jsonObject = parser.parse(jsonStr);
				if (jsonObject.isJsonObject()) {
					JsonObject mResponseObject = jsonObject.getAsJsonObject();
						JsonObject control = mResponseObject
								.getAsJsonObject("control");
						if (control != null) {

							if (control.has("version")) {
								// 服务器版本号
								String versionValue = control
										.get("version").getAsString();
								mVersion = versionValue;
							}

							if (control.has("error")) {
								// 错误码
								try {
									// A non-numeric error value falls back to -1 instead of
									// stopping the remaining control fields from being read.
									mErrorCode = control.get("error").getAsInt();
								}catch (Exception e) {
									mErrorCode = -1;
								}
							}

							if (control.has("type")) {
								mType = control.get("type").getAsInt();
							}

							if (control.has("message")) {
								// 错误信息
								String temp = control.get("message").getAsString();
								mMessage = temp;
							}

							if (control.has("serverTime")) {
								// 服务器时间
								long temp = control.get("serverTime").getAsLong();
								serverTime = temp;
							}
						}

                    // Read even when control is absent; a missing data key stores null here, which
                    // getResultJsonObject later replaces with an empty object.
                    mResultJsonObject = mResponseObject.getAsJsonObject("data");

                    // On a token error the server message goes to the dialog and parseData is
                    // skipped, so any subclass result stays unset.
                    if (isTokenError()){
                        //token失效弹框
						DialogUtils.handleTokenError(mMessage);
                    } else {
                        parseData();
                    }
				}else{
					LogUtils.debug("DATA", "返回数据为空");
				}
			}else{
				mErrorCode = -1;
			}
		} catch (JsonSyntaxException e) {
			// Malformed JSON is caught and only printed; every field except the stored raw string
			// keeps its previous value.
			e.printStackTrace();
		}
	}

    protected void parseData() {

    }
}
