/*
 * Requests a transaction number for a recharge amount by POST and delivers it as a string. The
 * constructor converts the amount to text through NumberUtils.formatTwoDecimals. getParams sends
 * credentials and amount only when logged in, and parseNetworkResponse checks the reply through
 * CommandParser before reading transNumber with org.json.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取交易流水号
 */

public class TransNumberRequest extends ApiRequest {


    /**
     * Holds String.valueOf of the formatTwoDecimals result, so its exact text depends on what that
     * method returns.
     */
    private String orderAmount;
    private Response.Listener listener;

    public TransNumberRequest (double orderAmount, Response.Listener listener, Response
            .ErrorListener errorListener) {
        super (Method.POST, "https://www.norbetro.com/openService/recharge/upmp/moblieGetTransNum", errorListener);
        this.listener = listener;
        this.orderAmount = String.valueOf (NumberUtils.formatTwoDecimals (orderAmount));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<> ();
        UserSession.getInstance ();
        // The amount is added only together with the credentials, so a logged-out send posts an
        // empty form.
        if (UserSession.isLoggedIn ()) {
            map.put ("userid", UserSession.getInstance().getUser().getUserid());
            map.put ("token", UserSession.getInstance().getUser().getToken());
            map.put ("orderAmount", orderAmount);
        }
        return map;
    }

    @Override
    protected Response parseNetworkResponse (NetworkResponse response) {
        Response result = null;
        try {
            String json = new String (response.data, HttpHeaderParser.parseCharset (response
                    .headers));
            CommandParser.parseCommand (json);
            // A missing transNumber key throws a JSONException, which the generic catch wraps in a
            // VolleyError.
            JSONObject object = new JSONObject (json);
            String transNumber = object.getString ("transNumber");
            // The success carries no cache entry.
            result = Response.success (transNumber, null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error (e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error (new VolleyError (e));
        }
        return result;
    }

    @Override
    protected void deliverResponse (Object response) {
        // The listener receives the transaction number as a String.
        listener.onResponse(response);
    }
}
