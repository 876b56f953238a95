/*
 * Builds the request body for the share-success call. getUrl supplies the endpoint path, and
 * buildPostData form-encodes USRID, TOKEN, the share type and the channel number as a UTF-8 string
 * into mPostData, which it inherits from BaseRequest.
 */
package com.norbetro.android.ykshare.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;

/**
 * 分享成功后的回调
 *
 */
public class YKShareFeedBackBuilder extends BaseRequest{

	public YKShareFeedBackBuilder() {
		// Keeps the class from being pre-verified so it can be hot-patched
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@Override
	protected String getUrl() {
		return "tenbillion/share/shardSuccess";
	}
	
	/**
	 * @param sharedType
	 * @param sharedChannel
	 */
	public void buildPostData(String sharedType, int sharedChannel){
		try {
			String postDataStr = String.format        ("userid=%s&token=%s&sharedType=%s&sharedChannel=%s", 
						USRID, TOKEN, sharedType, sharedChannel);
			// The logged copy replaces the token with asterisks so the real token is not written
			// to the debug log.
			LogUtils.debug("YKShareFeedBackBuilder", "postString = " + String.format("userid=%s&token=***&sharedType=%s&sharedChannel=%s",
						USRID, sharedType, sharedChannel));
			// If the encoding exception is thrown, mPostData keeps whatever value it held before
			// this call.
			mPostData = postDataStr.getBytes("UTF-8");		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
