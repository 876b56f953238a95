/*
 * Builds the splash-screen request for the getDisplayPic path. It keeps the Context given at
 * construction, and buildPostData uses it to get a resolution flag from YKImageUtil. buildPostData
 * then form-encodes USRID, TOKEN and that flag as a UTF-8 string into mPostData.
 */
package com.norbetro.android.yksplashscreen.model;

import android.content.Context;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;

public class YKLoadLauncherStatusBuilder extends BaseRequest  {
	private Context mContext;
	
	public YKLoadLauncherStatusBuilder(Context context) {
		super();
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		// The context is read only in buildPostData, so the resolution flag is computed when the
		// body is built, not when the object is created.
		this.mContext = context;
	}

	@Override
	protected String getUrl() {
		return "getDisplayPic";
	}
	
	public void buildPostData() {
		try {
			int flag = new YKImageUtil().getResolutionType(mContext, false);
			String postDataStr = String.format("userid=%s&token=%s&flag=%s", USRID, TOKEN, flag);
			// The logged copy masks the token and keeps the user id and flag visible for
			// debugging.
			LogUtils.debug("YKLoadLauncherStatusBuilder", "postString = " + String.format("userid=%s&token=***&flag=%s", USRID, flag));
			mPostData = postDataStr.getBytes("UTF-8");		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
