/*
 * Builds the version-check request for the getLastestVersion path. It keeps the construction
 * Context so that buildPostData can read the app's version code through PhoneUtils. buildPostData
 * then form-encodes USRID, TOKEN, the caller's osType and that code as a UTF-8 string into
 * mPostData.
 */
package com.norbetro.android.ykupdate;

import android.content.Context;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;

public class YKCheckAppUpdateBuilder extends BaseRequest {

	private Context mContext;

	public YKCheckAppUpdateBuilder(Context context) {
		super();
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		// The Context is stored and read only when buildPostData runs, so the version code
		// reflects the app at that moment.
		mContext = context;
	}

	@Override
	protected String getUrl() {
		return  "getLastestVersion";
	}

	public void buildPostData(String osType ){
		try {
			// The osType argument is inserted as given, with no URL encoding, next to the
			// installed versionCode.
			String postDataStr = String.format("userid=%s&token=%s&osType=%s&versionCode=%s", 
				USRID, TOKEN, osType, PhoneUtils.getVersionCode(mContext));
			mPostData = postDataStr.getBytes("UTF-8"); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}   
}
