/*
 * Builds the query string for opening an account with a bound card. The activity appends the
 * result to the request URL and loads it in a web view. Only the real name is URL-encoded; the
 * other values are inserted as given.
 */
package com.norbetro.android.ykbindcard.model;

import com.norbetro.android.ykbaselib.BaseRequest;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.net.URLEncoder;

public class YKBindCardBuilder extends BaseRequest {

	public YKBindCardBuilder() {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@Override
	protected String getUrl() {
		// Ends with "?" so a query string can follow the path directly.
		return "usercenter/yeepay/openaccount?";
	}

	public String buildPostData(String realName, String cardNo, String mobile,
			String bankcardNo,String incomeWay) {
		String postString = null;
		try {
			// URLEncoder uses form encoding, so "Li Ming" becomes "Li+Ming" and Chinese characters
			// become percent-escaped UTF-8 bytes.
			String newRealName = URLEncoder.encode(realName, "UTF-8");
			postString = String
					.format("userid=%s&token=%s&realName=%s&idCardNo=%s&mobile=%s&bankcardNo=%s&incomeWay=%s",
							USRID, TOKEN, newRealName, cardNo, mobile,
							bankcardNo,incomeWay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if encoding throws, and the activity then appends the text "null" to the
		// URL.
		return postString;
	}

}
