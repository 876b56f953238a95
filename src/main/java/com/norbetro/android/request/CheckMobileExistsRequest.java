/*
 * Sends a GET that checks the logged-in user's mobile status, with userid and token placed in the
 * query string by getUrl. The body goes through CommandParser.parseCommand only to surface an API
 * error. On success the content is dropped, and the TimeoutListener's initActionBar is called
 * instead of delivering any data.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.TimeoutListener;

import java.io.UnsupportedEncodingException;

public class CheckMobileExistsRequest extends ApiRequest {

	/**
	 * Read when the object is constructed, so a session must exist at that moment. Otherwise
	 * getAuthData returns null and this initializer cannot proceed.
	 */
	private String userId = UserSession.getInstance().getAuthData().getUserid();
	private String token = UserSession.getInstance().getAuthData().getToken();
	private TimeoutListener callback;

	public CheckMobileExistsRequest(int method, String url, ErrorListener errorListener) {
		super(method, url, errorListener);
	}
	
	public CheckMobileExistsRequest(ErrorListener errorListener, TimeoutListener callback) {
		// The empty URL given to the base class is never used for the request, because Volley asks
		// getUrl, which builds the real address.
		this(Method.GET, "", errorListener);
		this.callback = callback;
	}

	@Override
	public String getUrl() {
		return String.format("https://www.service.example/openService/mobileNew/ismobileexists?userid=%1$s&token=%2$s", userId, token);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String cmd = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			CommandParser.parseCommand(cmd);
			return Response.success(null, null);
		} catch (ApiException e) {
			e.printStackTrace();
			// Passed through as is, so the error listener receives the server's message.
			return Response.error(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(Object response) {
		callback.initActionBar();
	}

}
