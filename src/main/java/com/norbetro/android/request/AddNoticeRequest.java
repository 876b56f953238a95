/*
 * Sends a GET that sets a reminder for the item with the given uniqueId, with the user's phone and
 * email in the query. The reply body is only checked for an API error. On success the callback's
 * onReserveSuccess is called, and the parsed value, always null, is ignored.
 */
package com.norbetro.android.request;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.LoginListener;

/**
 * 设置提醒
 */
public class AddNoticeRequest extends ApiRequest {

    String userEmail;
    String userPhone;
    int uniqueId;

    private LoginListener callback;


    public AddNoticeRequest(int uniqueId, String userEmail, String userPhone, Response.ErrorListener errorListener, LoginListener callback) {
        super(Method.GET, "", errorListener);
        this.userEmail = userEmail;
        this.userPhone = userPhone;
        this.uniqueId = uniqueId;
        this.callback = callback;

    }

    @Override
    public String getUrl() {

        // Phone and email go through Uri.encode, so characters such as '@' or '+' are
        // percent-encoded and cannot break the query.
        return String.format(ADD_NOTICE_URL, uniqueId + "", Uri.encode(userPhone), Uri.encode(userEmail));
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Decoded with the platform default charset, not the Content-Type charset that the other
        // requests use.
        String jsonString = new String(response.data);
        Response volleyResponse;
        try {
            // The parsed result is thrown away; only a thrown ApiException matters here.
            CommandParser.parseCommand(jsonString);
            volleyResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            volleyResponse = Response.error(e);
        }
        return volleyResponse;
    }

    @Override
    protected void deliverResponse(Object response) {
        callback.onReserveSuccess();

    }

    private static final String ADD_NOTICE_URL = "https://www.lender.example/openService/loan/addNotice?"
            + "uniqueId=%1$s&userPhone=%2$s&userEmail=%3$s";


}
