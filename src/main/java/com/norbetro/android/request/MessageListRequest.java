/*
 * Fetches one page of the logged-in user's messages, 20 per page, using a GET whose query carries
 * userid, token, the page number and PAGE_SIZE. The reply's messageList is turned into a
 * List<Message> through Message.getMessageListFromJsonElement. deliverResponse passes page 1 to
 * callback.onSelected and any other page to onDeselected.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.model.Message;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

import java.util.List;

public class MessageListRequest extends ApiRequest {

	public static final String URL_FORMAT = "https://www.service.example/openService/loan/messagecenter?userid=%1$s&token=%2$s&currentPageNum=%3$s&limtNo=%4$s";
	public static final String MESSAGE_LIST_KEY = "messageList";

	public static final int PAGE_SIZE = 20;

	private int pageNum;

	/**
	 * Read at construction, so a session must exist when the request is created.
	 */
	private String userId = UserSession.getInstance().getAuthData().getUserid();;
	private String token = UserSession.getInstance().getAuthData().getToken();;

	private ValueListener callback;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((List<Message>) response);
	}

	public MessageListRequest(int method, String url, ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	public MessageListRequest(int pageNum, ErrorListener errorListener, ValueListener<List<Message>> callback) {
		// The base class gets an empty URL; the real address comes from getUrl.
		this(Method.GET, "", errorListener);
		this.callback = callback;
		this.pageNum = pageNum;
	}

	@Override
	public String getUrl() {
		// For example, page 3 gives currentPageNum=3&limtNo=20.
		return String.format(URL_FORMAT, userId, token, pageNum + "", PAGE_SIZE + "");
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		try {
			String cmd = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Parse command
			JsonObject json = CommandParser.parseCommand(cmd);
			// If parseCommand returns null, the result is a successful null list.
			return Response
					.success(json != null ? Message.getMessageListFromJsonElement(json.get(MESSAGE_LIST_KEY)) : null,
							HttpHeaderParser.parseCacheHeaders(response));
		} catch (ApiException e) {
			e.printStackTrace();
			return Response.error(e);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new VolleyError(e));
		}
	}

	protected void notifyListener(List<Message> result) {
		// Only page 1 reaches onSelected; 0, 2 and higher go to onDeselected.
		if (pageNum == 1) {
			callback.onSelected(result);
		} else {
			callback.onDeselected(result);
		}
	}

}
