/*
 * Loads investment details for one item identified by uniqueId. A GET carrying the session
 * credentials returns a profit rate and a list of red bags, which are combined into an InvestInfo.
 * parseNetworkResponse lets CommandParser.parseCommand unwrap the reply, reads profit_rate as a
 * double and redPackageList through RedBag. deliverResponse then passes the result on when a
 * listener was given.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.model.InvestInfo;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.support.errors.ApiException;

import java.util.ArrayList;

public class InvestInfoRequest extends ApiRequest {

	public static final String RED_BAG_LIST_KEY = "redPackageList";
	public static final String PROFIT_RATE_KEY = "profit_rate";

	private String userId;
	private String token;
	private String uniqueId;
	private Listener<InvestInfo> listener;
	private String nUseClientScope;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((InvestInfo) response);
	}

	public InvestInfoRequest(String uniqueId, Listener<InvestInfo> listener, ErrorListener errorListener) {
		// The template passed here still holds its placeholders; Volley builds the real address
		// from getUrl instead.
		super(Method.GET,
				"https://www.service.example/openService/v19/investAction?userid=%1$s&token=%2$s&uniqueId=%3$s&nUseClientScope=%4$s",
				errorListener);
		this.uniqueId = uniqueId;
		this.listener = listener;
		
		// Credentials are captured once at construction. When no one is logged in, both stay null
		// and String.format writes them into the query as the text null.
		if (UserSession.isLoggedIn()) {
			this.userId = UserSession.getInstance().getAuthData().getUserid();
			this.token = UserSession.getInstance().getAuthData().getToken();
		}
	}

	@Override
	public String getUrl() {
		// nUseClientScope is always sent as 1. For example, uniqueId 88 ends the query with
		// uniqueId=88&nUseClientScope=1.
		return String.format("https://www.service.example/openService/v19/investAction?userid=%1$s&token=%2$s&uniqueId=%3$s&nUseClientScope=%4$s",
				userId, token, uniqueId, 1);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String cmd = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JsonObject json = CommandParser.parseCommand(cmd);
			// If profit_rate is missing, json.get returns null and the call throws; the generic
			// catch below turns that into a VolleyError.
			double millionIncome = json.get(PROFIT_RATE_KEY).getAsDouble();
			ArrayList<RedBag> mRedBags = RedBag.getRedBagListFromJsonElement(json.getAsJsonArray(RED_BAG_LIST_KEY));

			// The model is built only after both fields parse, so the listener never receives a
			// half-filled InvestInfo.
			InvestInfo investInfo = new InvestInfo();
			investInfo.setMillionIncome(millionIncome);
			investInfo.setmRedBags(mRedBags);
			return Response.success((Object) investInfo, null);
		} catch (ApiException e) {
			e.printStackTrace();
			return Response.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		}
	}

	protected void notifyListener(InvestInfo result) {
		// A null listener is accepted, and the result is then dropped.
		if (listener != null) {
			listener.onResponse(result);
		}
	}
}
