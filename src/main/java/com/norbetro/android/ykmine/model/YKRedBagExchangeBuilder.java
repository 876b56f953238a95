/*
 * Builds the red-package exchange request body from the inherited USRID and TOKEN plus one caller
 * value, encoded as UTF-8 into mPostData.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKRedBagExchangeBuilder extends BaseRequest {

	@Override
	protected String getUrl() {
		return "usercenter/yeepay/exchangeRedpacket";
	}

	public void buildPostData(String amount) {
		try {
			// The amount argument is sent under the key id, and the user key here is lowercase
			// userid.
			String postString = String.format("userid=%s&token=%s&id=%s", USRID, TOKEN,amount);
			LogUtils.debug("YKRedBagExchangeBuilder", "postString length = " + postString.length());
			mPostData = postString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
