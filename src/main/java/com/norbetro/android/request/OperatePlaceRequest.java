/*
 * Looks up data for an operatePlace value by GET and delivers the response's data field as a
 * string. The constructor passes an error listener that does nothing, so a failure reaches no
 * caller. getUrl puts operatePlace into the query, and parseNetworkResponse checks the reply with
 * CommandParser before reading data with org.json.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

import org.json.JSONObject;

public class OperatePlaceRequest extends ApiRequest {
    private String operatePlace;
    private Response.Listener listener;

    public OperatePlaceRequest(String operatePlace, Response.Listener listener) {
        super(Method.GET, "", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        this.operatePlace = operatePlace;
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        // operatePlace is inserted as given, with no URL encoding; a null value becomes the text
        // "null".
        return String.format("https://www.norbetro.com/openService/operate/getOperatePlace?operatePlace=%1$s", operatePlace);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommandParser.parseCommand(json);
            // The body is parsed a second time with org.json. A missing data key throws a
            // JSONException, which the generic catch wraps in a VolleyError.
            String data = new JSONObject(json).getString("data");
            // The success carries no cache entry, so Volley does not cache this reply.
            result = Response.success(data, null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }
}
