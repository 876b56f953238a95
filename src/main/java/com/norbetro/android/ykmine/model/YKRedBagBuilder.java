/*
 * Builds the paged red-package list request; the award type given at construction decides whether
 * an awardType pair is appended to the body that buildPostData stores in mPostData.
 */
package com.norbetro.android.ykmine.model;

import com.norbetro.android.ykbaselib.BaseRequest;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class YKRedBagBuilder extends BaseRequest {

	private int mAwardType = -1;
	public YKRedBagBuilder(int awardtype)
	{
		super();
		mAwardType = awardtype ;
	}
	@Override
	protected String getUrl() {
		return "appredpackage/myredpackageV2";
	}
	public void buildPostData(int pageNo, int pageSize, String selParam) {
		try {
			String postString;
			// -1 means no award filter: pageNo 1, pageSize 10, selParam x and awardType 2 give
			// ...&selParam=x&awardType=2, while -1 ends the body at selParam=x.
			if(mAwardType == -1)
			{
				postString = String.format("userId=%s&token=%s&pageNo=%s&pageSize=%s&selParam=%s", USRID, TOKEN,pageNo,pageSize,selParam);
			}else{
				postString = String.format("userId=%s&token=%s&pageNo=%s&pageSize=%s&selParam=%s&awardType=%s", USRID, TOKEN,pageNo,pageSize,selParam,mAwardType);
			}
			LogUtils.debug("YKRedBagBuilder", "postString length = " + postString.length());
			mPostData = postString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
