/*
 * Submits a verification code for a mobile number by POST, using the user id and token given by
 * the caller rather than values from UserSession. A PageListener brackets the work: onEnter fires
 * as soon as the request object is built, and onExit fires on successful delivery. The reply only
 * has to pass CommandParser. Failures go to the error listener, so onExit is not called for them.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.PageListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VerifyCodeRequest extends ApiRequest<Object> {

    private String userId, token, mobileNum, verifyPwd;

    private PageListener view;

    public VerifyCodeRequest(String userId, String token, String mobileNum,
                             String verifyPwd, ErrorListener listener, PageListener view) {
        super(Method.POST, "https://www.lending.example/openService/mobileNew/verifycode", listener);
        this.userId = userId;
        this.token = token;
        this.mobileNum = mobileNum;
        this.verifyPwd = verifyPwd;
        this.view = view;
        // This runs in the constructor, before the request is queued, so the view reacts even if
        // the request is never sent; view must not be null.
        this.view.onEnter();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // These keys must match the server's form names exactly, including the lowercase mobilenum
        // and the underscore in verify_pwd.
        params.put("userid", userId);
        params.put("token", token);
        params.put("mobilenum", mobileNum);
        params.put("verify_pwd", verifyPwd);
        return params;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The result is discarded. Only ApiException and an unknown charset are caught, so
            // other runtime exceptions are not handled in this method.
            CommandParser.parseCommand(jsonString);
            return Response.success(null, null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // This is the only path to onExit, so the view leaves its entered state only after a
        // success.
        view.onExit();
    }
}
