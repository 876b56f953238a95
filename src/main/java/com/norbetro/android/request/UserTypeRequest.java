/*
 * Asks whether the logged-in user is new and delivers the raw value of the reply's error field as
 * a string. The constructor captures the token and user id from UserSession and logs the target
 * URL. getUrl formats both into judgeNewUserUrl, token first. Parsing reads the body directly with
 * org.json rather than the shared parsers, so an error value from the server is passed along as
 * data instead of becoming an ApiException, and the listener interprets the string.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class UserTypeRequest extends ApiRequest<String> {

    public static final String logTag = UserTypeRequest.class.getSimpleName();

    /**
     * The order here is token first: %1$s is the token and %2$s the user id.
     */
    public static final String judgeNewUserUrl = "https://www.lending.example/openService/experienceTwo/judgeIsNewUser.shtml?token=%1$s&userid=%2$s";

    private Listener<String> responseListener;

    private String token, userId;

    public UserTypeRequest(ErrorListener errorListener, Listener<String> responseListener) {
        super(Method.GET, "", errorListener);
        // When logged out, both fields stay null and the URL ends in token=null&userid=null.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();
        }
        // the token is masked so it never reaches the log
        LogUtils.debug(logTag, "String.format(EXPERIENCE_URL, mToken, mUserId) = "
                + String.format(judgeNewUserUrl, "***", userId));
        this.responseListener = responseListener;
    }

    @Override
    public String getUrl() {
        return String.format(judgeNewUserUrl, token, userId);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtils.debug(logTag, "UserTypeRequest, json = " + jsonString);
            // A body that is not an object, or that has no error key, makes org.json throw
            // JSONException, which falls into the final catch.
            String type = new JSONObject(jsonString).getString("error");

            LogUtils.debug(logTag,"type = " + type);
            // The cache headers are kept, so Volley may store this reply.
            return Response.success(type, HttpHeaderParser.parseCacheHeaders(response));
        } catch (com.google.gson.JsonSyntaxException je) {
            je.printStackTrace();
            return Response.error(new VolleyError(je));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }catch (Exception e){
            // This is the only branch that does not print a stack trace.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        deliverString(response);
    }

    protected void deliverString(String type) {
        // responseListener must be non-null; delivery does not check it.
        responseListener.onResponse(type);
    }
}
