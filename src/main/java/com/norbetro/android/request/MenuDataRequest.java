/*
 * Loads two counters for the account menu. A GET with token and userid in the query returns JSON,
 * and its loanCount and notOpenRedPackageCount are copied into a MenuData. Credentials are
 * captured in the constructor and fall back to empty strings when no one is logged in, so the URL
 * never contains null. Any parse failure, including a missing key, becomes a VolleyError.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.MenuData;
import com.norbetro.android.util.LogUtils;

import org.json.JSONObject;

public class MenuDataRequest extends ApiRequest {

	public static final String URL_FORMAT = "https://www.service.example/openService/account/accountParams?token=%1$s&userid=%2$s";
	public static final String TAG = MenuDataRequest.class.getSimpleName();
	private String userId;
	private String token;
	private Listener<MenuData> listener;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((MenuData) response);
	}

	public MenuDataRequest(ErrorListener errorListener, Listener<MenuData> listener) {
		super(Method.GET, "", errorListener);

		// Captured once here, so a later login or logout does not change this request.
		if (UserSession.isLoggedIn()) {
			this.userId = UserSession.getInstance().getAuthData().getUserid();
			this.token = UserSession.getInstance().getAuthData().getToken();
		} else {
			// With no session, both values are empty, which gives token=&userid= in the query.
			this.userId = "";
			this.token = "";
		}

		// The token is masked so it never reaches the log
		LogUtils.debug(TAG, "String.format(MENU_URL, mToken, mUserId) = " + String.format(URL_FORMAT, "***", userId));
		this.listener = listener;
	}

	@Override
	public String getUrl() {
		// Uses the unmasked token, since only the debug line is hidden.
		return String.format(URL_FORMAT, token, userId);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtils.debug(TAG, "MenuDataRequest, json = " + json);
			// Parsed directly with org.json rather than CommandParser, so no API-error check runs
			// on this reply.
			JSONObject jsonObj = new JSONObject(json);

			MenuData menuData = new MenuData();
			// getInt throws when a key is missing or cannot be read as an int, which ends in the
			// catch below.
			menuData.setLoanCount(jsonObj.getInt("loanCount"));
			menuData.setNotOpenRedPackageCount(jsonObj.getInt("notOpenRedPackageCount"));
			LogUtils.debug(TAG, "menuData.getLoanCount() = " + menuData.getLoanCount());
			LogUtils.debug(TAG, "menuData.getNotOpenRedPackageCount() = " + menuData.getNotOpenRedPackageCount());
			return Response.success((Object) menuData, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		}
	}

	protected void notifyListener(MenuData result) {
		// There is no null check here, so a listener must be supplied.
		listener.onResponse(result);
	}
}
