/*
 * Volley GET request for one month of repayment plans. The URL is filled in at send time from the
 * date and the session credentials, the body is checked by CommandParser, and repayPlanList is
 * converted to RepayMonthPlan objects for the listener.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.model.RepayMonthPlan;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

/**
 * 回款日历：date (yyyyMMdd) 所在月份的回款计划
 */
public class RepayMonthPlanRequest extends ApiRequest {

    private static final String url = "https://www.norbetro.com/openService/loan/repayMonthPlan?userid=%1$s&token=%2$s&date=%3$s";
    private static final String repayPlanListKey = "repayPlanList";
    private int date;
    private String userId;
    private String token;
    private Response.Listener listener;

    public RepayMonthPlanRequest(int date, Response.Listener listener, Response.ErrorListener errorListener) {
        // An empty URL is passed because getUrl is overridden and builds the URL on demand.
        super(Method.GET, "", errorListener);
        this.date = date;
        this.listener = listener;
        // Credentials are read only once, here, so a login or logout after construction does not
        // change the values that getUrl uses.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
        }
    }

    @Override
    public String getUrl() {
        // date is concatenated into a string, so an int in yyyyMMdd form is inserted as its eight
        // digits unchanged.
        return String.format(url, userId, token, "" + date);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonObject jsonObject = CommandParser.parseCommand(json);
            return Response.success(jsonObject != null ?
                            RepayMonthPlan.getRepayMonthPlanListFromJsonElment(jsonObject.get(repayPlanListKey)) : null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            // ApiException is passed on as is, so the error listener still sees the server status
            // and message. Any other failure, including bad JSON or an unsupported charset, is
            // wrapped in a VolleyError.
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
