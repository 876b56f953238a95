package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * Fetches the welcome-page content for a given screen size with a GET. The raw response body is
 * passed to the listener as a String, without being parsed as JSON. The body is cached according
 * to the HTTP headers.
 */
public class WelcomePageRequest extends ApiRequest {
    public static final String TAG = WelcomePageRequest.class.getSimpleName();
    private Response.Listener<String> listener;
    private String screenSize;

    @Override
    protected void deliverResponse(Object response) {
        deliverContent((String) response);
    }

    public WelcomePageRequest(String screenSize, Response.ErrorListener errorListener, Response.Listener<String> listener) {
        // The base class gets an empty URL, and getUrl builds the real address.
        super(Method.GET, "", errorListener);
        this.listener = listener;
        this.screenSize = screenSize;

        LogUtils.debug(TAG, "mScreenSize = " + this.screenSize);
    }

    @Override
    public String getUrl() {
        LogUtils.debug(TAG, "KStarterURL+mScreenSize = " + WELCOME_PAGE_URL + screenSize);
        // screenSize is appended to the end of the constant as given, with no encoding or
        // separator added.
        return WELCOME_PAGE_URL + screenSize;

    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            // Decoded with the charset from Content-Type, or with Volley's default ISO-8859-1 when
            // none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            volleyResponse = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        } catch (Exception e) {
            // Catches anything else; unlike the branches above, it does not print the stack trace.
            volleyResponse = Response.error(new VolleyError(e));
        }
        return volleyResponse;
    }

    protected void deliverContent(String content) {
        // listener must be non-null, since it is called without a check.
        listener.onResponse(content);
    }


    public static final String WELCOME_PAGE_URL =
            "https://www.lender.example/openService/operate/getOperatePlace?operatePlace=mobileWelcomePage";

}
