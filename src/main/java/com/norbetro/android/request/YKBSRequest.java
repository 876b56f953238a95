/*
 * Loads the YKBS data for the current user with a GET and hands it to an optional listener. The
 * user id and token are read from UserSession inside getUrl, so the session at send time is used.
 * When logged out, the fields keep the values from an earlier getUrl call, or stay null. The reply
 * goes through CodeParser, and its norbetro_bao member becomes the YKBS object.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.YKBS;
import com.norbetro.android.parser.CodeParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.util.LogUtils;

public class YKBSRequest extends ApiRequest<YKBS> {

    private static final String ykbsKey = "norbetro_bao";

    /**
     * %1$s takes the user id and %2$s the token.
     */
    private static final String ykbsUrl = "https://www.lending.example/openService/experienceTwo/app_bao_list.json?userid=%1$s&token=%2$s";

    private Listener<YKBS> responseListener;

    private String userId, token;

    public YKBSRequest(Listener<YKBS> responseListener, ErrorListener errorListener) {
        super(Method.GET, "", errorListener);
        LogUtils.debug("lisi", "YKBSRequest");
        this.responseListener = responseListener;
    }

    @Override
    public String getUrl() {
        // The fields are only overwritten while logged in; otherwise the previous values stay in
        // the URL.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();
        }
        // the token is masked so it never reaches the log
        LogUtils.debug("lisi", "String.format(API.YKBS_URL, mUserId, mToken = " + String.format(ykbsUrl, userId, "***"));

        // Example: with user id 42 and no login ever seen, the query reads userid=null&token=null
        // until a session exists.
        return String.format(ykbsUrl, userId, token);
    }

    @Override
    protected Response<YKBS> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));


            LogUtils.debug("zhangsan", "YKBSRequest, json = " + json);
            // A null cache entry is used. If CodeParser's result is not a JSON object, the error
            // surfaces as a VolleyError through the generic branch.
            return Response.success(YKBS.getYKBSFromJsonElement(CodeParser.parseCode(json).getAsJsonObject().get(ykbsKey)), null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }

    }

    @Override
    protected void deliverResponse(YKBS response) {
        deliverYkbs(response);
    }

    protected void deliverYkbs(YKBS ykbs) {
        // With no listener, the parsed result is dropped.
        if (responseListener != null) {
            responseListener.onResponse(ykbs);
        }
    }
}
