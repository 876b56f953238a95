/*
 * Pages through the logged-in user's project records. getUrl fills a query with userid, token, two
 * filter values and the page number and size. The reply's myProjectList is turned into a list
 * through InvestRecord. deliverResponse routes the result by page: page 1 goes to
 * callback.onSelected and every other page to onDeselected.
 */
package com.norbetro.android.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.model.InvestRecord;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

public class InvestRecordRequest2 extends ApiRequest {

	public static final String MY_PROJECT_LIST_KEY = "myProjectList";
	public static final String TAG = InvestRecordRequest2.class.getSimpleName();

	public static final int TYPE_ALL = 0;
	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_LOAD_MORE = 3;

	private int pageNum;
	/**
	 * This uses the static DEFAULT_PAGE_SIZE (20) declared further down. Statics are set before
	 * any instance field, so the declaration order does not matter.
	 */
	private int pageSize = DEFAULT_PAGE_SIZE;
	private ValueListener callback;
	/**
	 * Read at construction, so a session must exist when the request is created, or the getUserid
	 * call cannot run.
	 */
	private String userId = UserSession.getInstance().getAuthData().getUserid();
	private String token = UserSession.getInstance().getAuthData().getToken();
	private int orderType;
	private String zhaiquan;

	private static final String URL_FORMAT = "https://www.service.example/openService/loan/myprojects?userid=%1$s&token=%2$s&zhaiquan=%3$s&orderType=%4$s&currentPageNum=%5$s&limtNo=%6$s";
	private static final int DEFAULT_PAGE_NUM = 1;
	private static final int DEFAULT_PAGE_SIZE = 20;

	public InvestRecordRequest2(int method, String url, ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	public InvestRecordRequest2(int orderType, String zhaiquan, int pageNum, ErrorListener errorListener, ValueListener callback) {
		// Delegates using the default page size of 20.
		this(orderType, zhaiquan, pageNum, DEFAULT_PAGE_SIZE, errorListener, callback);
	}
	
	public InvestRecordRequest2(int orderType, String zhaiquan, int pageNum, int pageSize, ErrorListener errorListener, ValueListener callback) {
		// The base class gets an empty URL; getUrl supplies the real one.
		this(Method.GET, "", errorListener);
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.callback = callback;
		this.orderType = orderType;
		this.zhaiquan = zhaiquan;
	}

	@Override
	public String getUrl() {
		// Page and size are turned into text first. For example, page 2 with the default size ends
		// the query with currentPageNum=2&limtNo=20.
		return String.format(URL_FORMAT, userId, token, orderType, zhaiquan, pageNum + "", pageSize + "");
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String cmd = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Parse command
			JsonObject json = CommandParser.parseCommand(cmd);
			return Response.success(
					json != null ? InvestRecord.getInvestRecordListFromJsonElement(json.get(MY_PROJECT_LIST_KEY)) : null,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (ApiException e) {
			Log.i(TAG, e.getMessage());
			return Response.error(e);
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(Object response) {
		// Only pageNum 1 (DEFAULT_PAGE_NUM) reaches onSelected; 0, 2 and anything higher go to
		// onDeselected.
		if (pageNum == DEFAULT_PAGE_NUM) {
			callback.onSelected(response);
		} else {
			callback.onDeselected(response);
		}
	}

}
