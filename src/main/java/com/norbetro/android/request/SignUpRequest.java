/*
 * Creates an account from a phone number, a password and an SMS verify code by POSTing form fields
 * to one of two endpoints, chosen by which constructor is used. CodeParser checks the reply. Its
 * user_info becomes AuthData and its present_list becomes a list of Present, and both are wrapped
 * in a SignUpInfo for the listener.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.model.Present;
import com.norbetro.android.model.SignUpInfo;
import com.norbetro.android.parser.CodeParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignUpRequest extends ApiRequest {
    private String password;
    private String phoneNumber;
    private String verifyCode;
    private String inviteCode;
    private Response.Listener<SignUpInfo> listener;

    @Override
    protected void deliverResponse(Object response) {
        deliverSignUpInfo((SignUpInfo) response);
    }

    /**
     * Older endpoint; inviteCode stays null here, so it is never sent.
     */
    public SignUpRequest(String phoneNumber, String password, String verifyCode,
                         Response.Listener<SignUpInfo> listener, Response.ErrorListener errorListener) {
        super(Method.POST, SIGN_UP_URL, errorListener);
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.verifyCode = verifyCode;
        this.listener = listener;
    }

    /**
     * Uses the v19 endpoint and takes inviteCode before verifyCode; both are Strings, so a call
     * with the two swapped still compiles.
     */
    public SignUpRequest(String phoneNumber, String password, String inviteCode, String verifyCode,
                         Response.Listener<SignUpInfo> listener, Response.ErrorListener errorListener) {
        super(Method.POST, SIGN_UP_URL_V19, errorListener);
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.inviteCode = inviteCode;
        this.verifyCode = verifyCode;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.KEY_TEL, this.phoneNumber);
        // The password is sent only as AppUtils.md5 output, upper-cased.
        params.put("password", AppUtils.md5(this.password).toUpperCase());
        // The key is left out entirely when inviteCode is null, rather than sent empty.
        if (this.inviteCode != null) {
            params.put("inviteCode", this.inviteCode);
        }
        params.put("verify_code", this.verifyCode);
        return params;
    }

    @Override
    protected Response<SignUpInfo> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<SignUpInfo> volleyResponse;
        try {
            String jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
            // Throws ApiException for an error reply; the element it returns must be a JSON object
            // for the two lookups below.
            com.google.gson.JsonElement jsonElement = CodeParser.parseCode(jsonString);
            // 解析user_info
            AuthData authData = AuthData.instanceFromJsonElement(jsonElement.getAsJsonObject().get("user_info"));
            // 解析present_list
            com.google.gson.JsonElement presentElement = jsonElement.getAsJsonObject().get("present_list");
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The anonymous TypeToken subclass keeps the generic type ArrayList<Present>, which
            // erasure would otherwise lose, so Gson builds Present objects; an absent or null
            // present_list gives a null list, not an empty one.
            ArrayList<Present> list = gson.fromJson(presentElement,
                    new com.google.gson.reflect.TypeToken<ArrayList<Present>>() {
                    }.getType());
            SignUpInfo signUpInfo = new SignUpInfo(authData, list);
            // A null cache entry means sign-up replies are never cached.
            volleyResponse = Response.success(signUpInfo, null);
        } catch (ApiException e) {
            e.printStackTrace();
            volleyResponse = Response.error(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        }
        return volleyResponse;
    }

    protected void deliverSignUpInfo(SignUpInfo signUpInfo) {
        // A null listener is allowed; the result is then dropped.
        if (listener != null) {
            listener.onResponse(signUpInfo);
        }
    }

    private static final String SIGN_UP_URL =
            "https://www.lender.example/openService/sign_up_action.json";

    private static final String SIGN_UP_URL_V19 =
            "https://www.lender.example/openService/v19/sign_up_action.json";
}
