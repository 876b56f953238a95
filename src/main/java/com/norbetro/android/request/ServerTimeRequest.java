package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.util.DateUtils2;

import java.util.Date;

import org.json.JSONObject;

/**
 * Reads the server's current time with a GET to a fixed URL. The JSON reply holds a serverTime
 * string, which DateUtils2.parseDate turns into a Date for the listener. Every failure, from bad
 * JSON to a missing key or a date that cannot be parsed, becomes one VolleyError.
 */
public class ServerTimeRequest extends ApiRequest {
    private Response.Listener listener;

    @Override
    protected void deliverResponse(Object response) {
        deliverDate((Date) response);
    }

    public ServerTimeRequest(Response.ErrorListener errorListener, Response.Listener<Date> listener) {
        // The URL is fixed, so it goes straight to the base class and getUrl is not overridden.
        super(Method.GET, SERVER_TIME_URL, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws JSONException when serverTime is absent, and the catch below wraps
            // it.
            String time = jsonObject.getString("serverTime");
            // With no cache entry, each request goes back to the server.
            volleyResponse = Response.success(DateUtils2.parseDate(time), null);
        } catch (Exception e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        }

        return volleyResponse;
    }

    protected void deliverDate(Date date) {
        listener.onResponse(date);
    }

    private static final String SERVER_TIME_URL =
            "https://www.lender.example/openService/mobileNew/serverTime";
}
