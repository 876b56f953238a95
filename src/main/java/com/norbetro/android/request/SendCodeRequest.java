package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

/**
 * Asks the server to send a verification code to a mobile number, with a GET that carries the user
 * id, token and number in the query. Only failures are reported, through the error listener. A
 * successful reply is checked by the command parser and then dropped, because deliverResponse does
 * nothing.
 */
public class SendCodeRequest extends ApiRequest {

    private String userId;
    private String token;
    private String mobileNumber;

    /**
     * For callers that supply credentials directly instead of taking them from the session.
     */
    public SendCodeRequest(String mobileNumber, String userId, String token,
                           Response.ErrorListener errorListener) {
        super(Method.GET, "", errorListener);
        this.userId = userId;
        this.token = token;
        this.mobileNumber = mobileNumber;
    }

    public SendCodeRequest(String mobileNumber, Response.ErrorListener errorListener) {
        super(Method.GET, "", errorListener);
        this.mobileNumber = mobileNumber;
        // Session credentials are copied only when someone is logged in; otherwise userId and
        // token stay null.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();
        }
    }

    @Override
    public String getUrl() {
        return String.format(SEND_CODE_URL, userId, token, mobileNumber);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Only checks the reply for an API error; its content is not used.
            CommandParser.parseCommand(jsonString);
            volleyResponse = Response.success(null, null);
        } catch (ApiException e) {
            e.printStackTrace();
            volleyResponse = Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        }

        return volleyResponse;
    }

    @Override
    protected void deliverResponse(Object response) {}

    private static final String SEND_CODE_URL =
            "https://www.lender.example/openService/mobileNew/sendcode?userid=%1$s&token=%2$s&mobilenum=%3$s";
}
