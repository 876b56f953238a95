/*
 * Asks the server about a nickname with a GET whose URL getUrl builds from the URL-encoded name.
 * The class extends Volley's Request directly and has no success listener, and deliverResponse
 * does nothing. A caller therefore only hears back through the error listener, which fires when
 * CommandParser raises an ApiException or the body is not valid JSON.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NickNameExistsRequest extends Request<Object> {

    private String nickName;

    public NickNameExistsRequest(String nickName, ErrorListener listener) {
        super(Method.GET, "", listener);
        this.nickName = nickName;
    }

    @Override
    public String getUrl() {
        // the nick name is user input, so it is encoded before going into the query string
        String encodedName = nickName;
        // A null name skips encoding and is formatted as the text null.
        if (nickName != null) {
            try {
                // Example: a name such as a b&c becomes a+b%26c. If encoding fails, the raw name
                // is used unchanged.
                encodedName = URLEncoder.encode(nickName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return String.format("https://www.lending.example/openService/mobileNew/isnameexists?nickName=%1$s", encodedName);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded with the platform default charset, not the charset from the response
        // headers.
        String jsonString = new String(response.data);
        try {
            CommandParser.parseCommand(jsonString);
            // The parse result is discarded; success only means parseCommand did not throw.
            return Response.success(null, null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (com.google.gson.JsonSyntaxException je) {
            return Response.error(new VolleyError(je));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
    }

}
