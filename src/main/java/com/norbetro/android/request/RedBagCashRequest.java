/*
 * Cashes one red bag by POST. The constructor captures userid and token once, and getParams sends
 * them along with redBagId. parseNetworkResponse only checks the reply through CommandParser and
 * delivers a null success, and deliverResponse passes that to the cash listener.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包兑现
 */

public class RedBagCashRequest extends ApiRequest {
    /**
     * Captured at construction and not refreshed. They stay null if the user was logged out then,
     * and HashMap stores those nulls as values.
     */
    private String userId, token;
    private String redBagId;
    private Response.Listener listener;

    public RedBagCashRequest(String redBagId, Response.ErrorListener
            listener, Response.Listener cashListener) {
        super (Method.POST, "https://www.norbetro.com/openService/redBags/cash", listener);
        // The parameter named listener is the error listener and goes to the superclass; only
        // cashListener is kept here.
        this.listener = cashListener;
        this.redBagId = redBagId;
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<> ();
        map.put ("userid", userId);
        map.put ("token", token);
        map.put ("redBagId", redBagId);
        return map;
    }

    @Override
    protected Response parseNetworkResponse (NetworkResponse response) {
        Response result = null;
        try {
            String json = new String (response.data, HttpHeaderParser.parseCharset (response
                    .headers));
            // Only an ApiException thrown by parseCommand matters; its parsed value is not used.
            CommandParser.parseCommand (json);
            result = Response.success (null, null);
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
        // The listener receives null on success, so only the fact that it was called carries
        // meaning.
        listener.onResponse (response);
    }
}
