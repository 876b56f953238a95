package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.model.SMSinfo;
import com.norbetro.android.parser.CodeParser;
import com.norbetro.android.support.errors.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests the SMS verify code for sign-up by POSTing a phone number, an invite code and a
 * platform as form fields. CodeParser checks the reply. Its sign_up_verify_info object becomes an
 * SMSinfo, which is handed to the listener when one was given.
 */
public class SignUpVerifyCodeRequest extends ApiRequest {
    private String phoneNumber;
    private String inviteCode;
    private String platform;
    private Response.Listener<SMSinfo> listener;

    public SignUpVerifyCodeRequest(String phoneNumber, String inviteCode, String platform,
                                   Response.ErrorListener errorListener, Response.Listener listener) {
        // The URL is fixed, so the base class receives it directly and getUrl is not overridden.
        super(Method.POST, SIGN_UP_VERIFY_CODE_URL, errorListener);
        this.listener = listener;
        this.phoneNumber = phoneNumber;
        this.inviteCode = inviteCode;
        this.platform = platform;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // inviteCode is always put, even when null, whereas SignUpRequest leaves the key out.
        params.put("inviteCode", this.inviteCode);
        params.put(ApiConfig.KEY_TEL, this.phoneNumber);
        // 注册用户平台
        params.put("platform", this.platform);
        return params;
    }

    @Override
    protected Response<SMSinfo> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<SMSinfo> volleyResponse;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            // getAsJsonObject throws when the checked body is not an object, and that exception
            // falls to the generic catch below.
            com.google.gson.JsonObject jsonObject = CodeParser.parseCode(jsonString).getAsJsonObject();
            // A missing sign_up_verify_info gives null here, which is passed as it is to
            // SMSinfo.instanceFromJsonElement.
            com.google.gson.JsonElement jsonElement = jsonObject.get("sign_up_verify_info");
            SMSinfo smsInfo = SMSinfo.instanceFromJsonElement(jsonElement);
            volleyResponse = Response.success(smsInfo, null);
        } catch (ApiException e) {
            e.printStackTrace();
            // ApiException stays unwrapped, and every other exception is wrapped below, so the
            // error listener sees every failure.
            volleyResponse = Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        }
        return volleyResponse;
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverSmsInfo((SMSinfo) response);
    }

    protected void deliverSmsInfo(SMSinfo smsInfo) {
        // A null listener is allowed; a success is then not reported.
        if (listener != null) {
            listener.onResponse(smsInfo);
        }
    }

    private static final String SIGN_UP_VERIFY_CODE_URL =
            "https://www.lender.example/openService/v19/sign_up_verify_code.json";
}
