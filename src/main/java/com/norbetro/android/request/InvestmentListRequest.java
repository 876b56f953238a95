/*
 * Fetches a page of investment projects. getUrl builds a GET query from the page number, a page
 * size of 20, the query type and the user id, and parseNetworkResponse fills an InvestmentModel.
 * The body is parsed twice: once through CommandParser.parseCommand for the error check and the
 * project list, and once as raw JSON to read the top-level ykbTag. deliverResponse sends page 1 to
 * callback.onSelected and every other page to onDeselected.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Investment;
import com.norbetro.android.model.InvestmentModel;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

public class InvestmentListRequest extends ApiRequest {

	public static final int QUERY_TYPE_REFRESH = 1;
	/**
	 * Current and refresh share the value 1, so the query cannot tell them apart.
	 */
	public static final int QUERY_TYPE_CURRENT = QUERY_TYPE_REFRESH;
	public static final int QUERY_TYPE_HISTORY = 2;
	public static final String TAG = InvestmentListRequest.class.getSimpleName();
	private static final String PROJECT_LIST_KEY = "prjList";
	private static final String URL_FORMAT = "https://www.service.example/openService/hg/loan/investListV19?currentPageNum=%1$s&limtNo=%2$s&queryType=%3$s&userId=%4$s";
	private ValueListener callback;
	private int pageNum;
	private int pageSize = 20;
	private int queryType;
	private String userId;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((InvestmentModel) response);
	}

	/**
	 * This constructor leaves pageNum and queryType at 0. A request built this way asks for page 0
	 * and is delivered through onDeselected.
	 */
	public InvestmentListRequest(ErrorListener errorListener, ValueListener<InvestmentModel> callback) {
		super(Method.GET, "", errorListener);
		this.callback = callback;
	}

	public InvestmentListRequest(int pageNum, int queryType, ErrorListener errorListener, ValueListener<InvestmentModel> callback) {
		this(errorListener, callback);
		this.pageNum = pageNum;
		this.queryType = queryType;

		// userId is set only for a logged-in session; otherwise it stays null.
		if (UserSession.isLoggedIn()) {
			this.userId = UserSession.getInstance().getAuthData().getUserid();
		}
	}

	@Override
	public String getUrl() {
		// Numbers become text before formatting. For example, page 1 and type 2 give
		// currentPageNum=1&limtNo=20&queryType=2.
		return String.format(URL_FORMAT, pageNum + "", pageSize + "", queryType + "", userId+"");
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		InvestmentModel model = new InvestmentModel();
		// Stays 0 when the reply has no ykbTag or its root is not an object.
		int ykbTag = 0;

		try {
			String cmd = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Runs before the second parse, so an API error is raised first and no ykbTag is read.
			JsonObject json = CommandParser.parseCommand(cmd);

			// Parse ykbTag
			JsonParser parser = new JsonParser();
			// ykbTag is read from the root of the raw reply, not from the object that parseCommand
			// returns.
			JsonElement element = parser.parse(cmd);
			if (element.isJsonObject()) {
				JsonObject rootJson = element.getAsJsonObject();
				if (rootJson.has("ykbTag")) {
					ykbTag = rootJson.get("ykbTag").getAsInt();
				}
			}

			// When parseCommand returns null, the model is still delivered, with neither field
			// set.
			if (json != null) {
				model.setInvestments(Investment.getInvestmentListFromJsonElement(json.get(PROJECT_LIST_KEY)));
				model.setYkbTag(ykbTag);
			}

			return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
		} catch (ApiException e) {
			e.printStackTrace();
			return Response.error(e);
		} catch (Exception e) {
			// Any other failure, including a malformed list, is replaced by the localized
			// server_error text, so the original cause is not passed on.
			return Response.error(new VolleyError(YKApp.getInstance().getString(R.string.server_error)));
		}
	}

	protected void notifyListener(InvestmentModel result) {
		if (pageNum == 1) {
			callback.onSelected(result);
		} else {
			callback.onDeselected(result);
		}
	}

}
