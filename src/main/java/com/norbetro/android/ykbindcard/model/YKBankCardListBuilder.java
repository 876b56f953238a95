/*
 * Builds the POST body for the supported-bank list request. The activity calls buildPostData, then
 * hands this object to NetworkRequest.setPostData, so the body must be built first. The token is
 * masked in the log line.
 */
package com.norbetro.android.ykbindcard.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;

public class YKBankCardListBuilder extends BaseRequest {

	public YKBankCardListBuilder() {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@Override
	protected String getUrl() {
		return "usercenter/yeepay/getbanklistinfo";
	}

	public void buildPostData() {
		try {
			// USRID and TOKEN are inherited from BaseRequest and are inserted as they are, without
			// URL encoding.
			String postString = String
					.format("userid=%s&token=%s",
							USRID, TOKEN);
			// 日志中不输出token
			LogUtils.info("YKAnnounceListBuilder", "postString = "
					+ String.format("userid=%s&token=%s", USRID, "***"));
			// mPostData stays unset if this line is never reached. UTF-8 is a charset every Java
			// runtime must support, so the catch below is not expected to run.
			mPostData = postString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
