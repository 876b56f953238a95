/*
 * Calls the cash record endpoint with a GET for the logged-in user and signals completion through
 * a DoneListener; the reply body itself is discarded. The user id and token are read from
 * UserSession once, in the constructor, and getUrl formats them into the query. If no user is
 * logged in, both stay null and String.format writes the text null for each of them.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.DoneListener;

public class CashRecordRequest extends ApiRequest<Object> {

    private DoneListener callback;

    public CashRecordRequest(ErrorListener listener, DoneListener callback) {
        super(Method.GET, "", listener);
        this.callback = callback;
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();
        }
    }

    private String userId, token;

    @Override
    public String getUrl() {
        return String.format("https://www.lending.example/openService/mobileApps/getCashRecord?userid=%1$s&token=%2$s", userId, token);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The result is ignored; this call matters only because a throw turns the reply into
            // an error.
            CommandParser.parseCommand(jsonString);
            // Success carries a null result and no cache entry; deliverResponse does not read its
            // argument.
            return Response.success(null, null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // Reached only on success, so onDone means the server accepted the call.
        callback.onDone();
    }
}
