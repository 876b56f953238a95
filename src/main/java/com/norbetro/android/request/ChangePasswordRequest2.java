/*
 * Sends a password change as a POST form to a fixed change-password endpoint and reports success
 * with no payload. The four-argument constructor stores the result listener and both passwords;
 * Volley then calls getParams to build the form body, parseNetworkResponse on its worker thread,
 * and deliverResponse on the main thread to hand the result to the stored listener. Only requests
 * built with the four-argument constructor have a result listener set for deliverResponse to call.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码请求
 */

public class ChangePasswordRequest2 extends ApiRequest {
    Response.Listener listener;
    String oldPassword;
    String newPassword;

    public ChangePasswordRequest2 (int method, String url, Response.ErrorListener
            listener) {
        super (method, url, listener);
    }

    public ChangePasswordRequest2(String oldPassword, String newPassword, Response.Listener
            listener,
                                  Response.ErrorListener errorListener) {
        super(Method.POST,
                "https://www.norbetro.com/openService/rest/v2/user/changePwd",
                errorListener);
        this.listener = listener;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Session fields are sent only while logged in and are read when Volley builds the body.
        // Both passwords are added in every case, even when null, since HashMap accepts null
        // values.
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getInstance().getAuthData().getUserid());
            params.put("token", UserSession.getInstance().getAuthData().getToken());
        }
        params.put("oldPwd", oldPassword);
        params.put("newPwd", newPassword);
        return params;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The body is decoded with the charset named in the response headers; Volley's
            // parseCharset falls back to ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Only an ApiException thrown by parseCommand matters here. Its return value is
            // dropped, and success carries a null payload and no cache entry.
            CommandParser.parseCommand (json);
            result = Response.success (null,
                    null);
        } catch (ApiException e) {
            e.printStackTrace ();
            // The ApiException is passed through unchanged so the error listener receives the
            // server's error, while any other failure is wrapped in a VolleyError.
            return Response.error (e);
        } catch (Exception e) {
            e.printStackTrace ();
            return Response.error (new VolleyError (e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse (response);
    }
}
