/*
 * Posts a password change. Both passwords are hashed and upper-cased when the request is built,
 * then sent as form fields together with the session's userid and token. The reply goes through
 * CommandParser.parseCommand only to surface an API error. Success carries no payload, so the
 * listener receives null.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordRequest extends ApiRequest {

	String oldPassword;
	String newPassword;

	Listener listener;
	
	public ChangePasswordRequest(String oldPassword, String newPassword, ErrorListener errorListener, Listener listener) {
		super(Method.POST, "https://www.service.example/openService/rest/v2/user/changePwd", errorListener);
		// The password fields hold only the upper-case md5 digest, never the text the caller
		// passed in.
		this.oldPassword = AppUtils.md5(oldPassword).toUpperCase();
		this.newPassword = AppUtils.md5(newPassword).toUpperCase();
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<>();
		
		// Credentials are added only while a session exists; otherwise the body holds just oldPwd
		// and newPwd.
		if (UserSession.isLoggedIn()) {
			params.put("userid", UserSession.getInstance().getAuthData().getUserid());
			params.put("token", UserSession.getInstance().getAuthData().getToken());
		}
		
		params.put("oldPwd", oldPassword);
		params.put("newPwd", newPassword);
		
		return params;
	}

	@Override
	protected com.android.volley.Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String cmd = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Parse command
			CommandParser.parseCommand(cmd);
			// The parsed content is discarded; the listener is handed null, and no cache entry is
			// kept.
			return Response.success(null, null);
		} catch (ApiException e) {
			e.printStackTrace();
			// An ApiException is itself a VolleyError, so it is passed through unwrapped and the
			// error listener sees the server's message. Any other failure, such as an unknown
			// charset, is wrapped instead.
			return Response.error(e);
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}

	}

	@Override
	protected void deliverResponse(Object response) {
		listener.onResponse(response);
	}

}
