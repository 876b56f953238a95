/*
 * Fetches a switch value with a GET to a fixed URL and hands the listener the string stored under
 * the JSON key error. parseNetworkResponse decodes the body with the response charset, reads that
 * one field with org.json and returns it. deliverResponse then casts the value back to String for
 * the listener.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ExperienceSwitcherRequest extends ApiRequest {

	public static final String URL = "https://www.service.example/openService/experienceTwo/judgeActivityOnOff";
	public static final String TAG = ExperienceSwitcherRequest.class.getSimpleName();
	private Listener<String> listener;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((String) response);
	}

	public ExperienceSwitcherRequest(ErrorListener errorListener, Listener<String> listener) {
		// The empty URL is replaced by getUrl, which always returns URL.
		super(Method.GET, "", errorListener);
		this.listener = listener;
	}

	@Override
	public String getUrl() {
		return URL;
	}

	@Override
	protected com.android.volley.Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Logs the whole reply at debug level before any parsing, so a malformed body is still
			// recorded.
			LogUtils.debug(TAG, "ExperienceSwitcherRequest, json = " + json);

			JSONObject jsonObject = new JSONObject(json);
			// getString throws when the key is absent, and the final catch turns that into a
			// VolleyError, so the listener is only called when the field exists. A numeric value
			// comes back as its text, for example 1 becomes "1".
			String switcher = jsonObject.getString("error");
			LogUtils.debug(TAG, "switcher = " + switcher);
			return Response.success((Object) switcher, HttpHeaderParser.parseCacheHeaders(response));
		} catch (com.google.gson.JsonSyntaxException e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	protected void notifyListener(String result) {
		listener.onResponse(result);
	}
}
