/*
 * Logs in with a nickname and password. The constructor stores both and tells the callback that
 * loading has started. getParams posts the nickname with the upper-case md5 of the password, and
 * parseNetworkResponse turns the parsed command into AuthData for callback.onLoaded. Every
 * ApiException is replaced with one of two localized messages, so the error listener sees those
 * texts rather than the server's own.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.DataCallback;
import com.norbetro.android.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends ApiRequest {

	private String nickName;
	private String password;
	private DataCallback callback;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((AuthData) response);
	}

	public LoginRequest(String nickName, String password, ErrorListener errorListener, DataCallback<AuthData> callback) {
		super(Method.POST, "https://www.service.example/openService/mobile/login", errorListener);
		this.nickName = nickName;
		this.password = password;
		this.callback = callback;
		setShouldCache(false);
		// Called during construction, before the request is ever queued.
		callback.onLoad();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<>();
		params.put("nickName", this.nickName);
		// Here hashing happens at send time, so the password field holds the text the caller
		// passed in until then.
		params.put("password", AppUtils.md5(this.password).toUpperCase());
		return params;
	}

	@Override
	protected com.android.volley.Response<Object> parseNetworkResponse(NetworkResponse response) {
		// Decoded with the platform default charset rather than the charset named in the response
		// headers.
		String str = new String(response.data);
		Response result;
		try {
			AuthData authData = AuthData.instanceFromJsonElement(CommandParser.parseCommand(str));
			result = Response.success((Object) authData, HttpHeaderParser.parseCacheHeaders(response));
		} catch (ApiException e) {
			e.printStackTrace();

			// Only a message exactly equal to error_no_nickName maps to
			// please_enter_correct_message; every other API error becomes error_login_fail.
			if (YKApp.getInstance().getString(R.string.error_no_nickName).equals(e.getMessage())) {
				result = Response.error(new ApiException(YKApp.getInstance().getString(R.string.please_enter_correct_message)));
			} else {
				result = Response.error(new ApiException(YKApp.getInstance().getString(R.string.error_login_fail)));
			}
		} catch (com.google.gson.JsonSyntaxException e) {
			e.printStackTrace();
			result = Response.error(new VolleyError(e));
		}
		return result;
	}

	protected void notifyListener(AuthData result) {
		callback.onLoaded(result);
	}
}
