/*
 * Loads withdrawal information for the logged-in user with a GET and delivers a WithDrawInfo to a
 * Volley Listener. The two-argument constructor chains to the three-argument one, which copies the
 * user id and token from UserSession, and getUrl formats them into the records URL. The body is
 * parsed twice. CommandParser's result builds the WithDrawInfo, and a separate Gson JsonParser
 * reads qpRechargeFlag from the top level of the raw body.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.WithDrawInfo;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

public class WithDrawInfoRequest extends ApiRequest<WithDrawInfo> {

    /**
     * %1$s is the user id and %2$s the token.
     */
    private static final String withDrawRecordsUrl = "https://www.lending.example/openService/loan/newmymoneyrecordscash?userid=%1$s&token=%2$s";

    private Listener<WithDrawInfo> responseListener;
    public WithDrawInfoRequest(ErrorListener errorListener, Listener<WithDrawInfo> responseListener) {
        this(Method.GET, "", errorListener);
        this.responseListener = responseListener;
    }

    public WithDrawInfoRequest(int method, String url, ErrorListener errorListener) {
        super(method, url, errorListener);
        // When logged out, both fields stay null and the URL carries the text null for each.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();
        }
    }

    /**
     * These fields are assigned only in the three-argument constructor, which every instance
     * passes through.
     */
    private String userId, token;

    @Override
    public String getUrl() {
        return String.format(withDrawRecordsUrl, userId, token);
    }

    @Override
    protected Response<WithDrawInfo> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            WithDrawInfo withDrawInfo = WithDrawInfo.getWithDrawInfo(CommandParser.parseCommand(jsonString));
            // Gson's get returns null for a missing qpRechargeFlag, so getAsInt then throws. A
            // null WithDrawInfo also throws here. Both cases are caught below as generic
            // exceptions.
            withDrawInfo.setQpRechargeFlag(new com.google.gson.JsonParser().parse(jsonString).getAsJsonObject().get("qpRechargeFlag").getAsInt());
            return Response.success(withDrawInfo,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }

    }

    @Override
    protected void deliverResponse(WithDrawInfo response) {
        deliverInfo(response);
    }

    protected void deliverInfo(WithDrawInfo info) {
        // responseListener is set only by the two-argument constructor; delivery does not check it
        // for null.
        responseListener.onResponse(info);
    }
}
