/*
 * Requests the logged-in user's refreshed AuthData with a GET and passes it to a Volley Listener.
 * The user id and token are captured from UserSession by field initializers, which run when the
 * object is created and before either constructor body. getUrl checks the login state again at
 * send time and returns an empty string when logged out. The two-argument constructor chains to
 * the three-argument one, whose login URL is replaced by getUrl's result.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

public class RefreshPortraitRequest extends ApiRequest<AuthData> {

    /**
     * These initializers dereference getAuthData() directly, so auth data must exist in the
     * session when the object is created.
     */
    private String userId = UserSession.getInstance().getAuthData().getUserid();
    private String token = UserSession.getInstance().getAuthData().getToken();
    private Listener<AuthData> responseListener;

    public RefreshPortraitRequest(ErrorListener errorListener,
            Listener<AuthData> responseListener) {
        this(Method.GET, "https://www.lending.example/openService/mobile/login", errorListener);
        this.responseListener = responseListener;
    }

    public RefreshPortraitRequest(int method, String url,
            ErrorListener errorListener) {
        // This constructor sets no listener; only the two-argument constructor assigns
        // responseListener.
        super(method, url, errorListener);
    }

    @Override
    public String getUrl() {
        String refreshUrl = "";
        if (UserSession.isLoggedIn()) {
            refreshUrl = String.format("https://www.lending.example/openService/mobile/refreshPortrait?userid=%1$s&token=%2$s", userId, token);
        }
        return refreshUrl;
    }

    @Override
    protected Response<AuthData> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The whole parsed command object is read as AuthData, and the response's cache
            // headers are kept.
            return Response.success(
                    AuthData.instanceFromJsonElement(CommandParser
                            .parseCommand(jsonString)), HttpHeaderParser
                            .parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(AuthData response) {
        deliverData(response);
    }

    protected void deliverData(AuthData response) {
        // No null check: deliverData needs the listener set by the two-argument constructor.
        responseListener.onResponse(response);
    }

}
