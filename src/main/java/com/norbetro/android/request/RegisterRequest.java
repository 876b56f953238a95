package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.AuthListener;
import com.norbetro.android.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an account by POSTing a nickname, a hashed password and a mobile number as form
 * fields, then turns the command reply into AuthData. Results and failures both go to one
 * AuthListener: onSuccess on delivery, and onError after the inherited error handling.
 */
public class RegisterRequest extends ApiRequest {
    private String nickName;
    private String password;
    private String mobileNumber;

    private AuthListener<AuthData> callback;

    @Override
    protected void deliverResponse(Object response) {
        deliverAuthData((AuthData) response);
    }


    public RegisterRequest(String nickName, String password, String mobileNumber, AuthListener<AuthData> callback) {
        // No error listener is passed up, so errors reach the caller only through callback.onError
        // in deliverError.
        super(Method.POST, REGISTER_URL, null);
        this.callback = callback;
        this.nickName = nickName;
        this.password = password;
        this.mobileNumber = mobileNumber;
        // onFinish runs here, as soon as the request object is built, before it is queued or any
        // reply arrives; callback must therefore be non-null.
        callback.onFinish();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these entries into the POST body.
        Map<String, String> params = new HashMap<>();
        params.put("nickName", this.nickName);
        // The plain password is not sent; it goes through AppUtils.md5 and is upper-cased.
        params.put("password", AppUtils.md5(this.password).toUpperCase());
        params.put("mobilenum", this.mobileNumber);
        return params;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {

        Response volleyResponse;
        try {
            String jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
            com.google.gson.JsonObject je = CommandParser.parseCommand(jsonString);
            AuthData authData = AuthData.instanceFromJsonElement(je);
            // A null cache entry means the reply is not cached.
            volleyResponse = Response.success(authData, null);

        } catch (ApiException e) {
            e.printStackTrace();
            volleyResponse = Response.error(e);
        } catch (Exception e) {
            // ApiException is caught first, as Java requires for the more specific type, and stays
            // unwrapped; anything else, such as malformed JSON, is wrapped here.
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        }

        return volleyResponse;
    }

    protected void deliverAuthData(AuthData authData) {
        callback.onSuccess(authData);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        callback.onError(error);
    }

    private static final String REGISTER_URL =
            "https://www.lender.example/openService/mobileNew/register";
}
