/*
 * Builds the POST that sets a new password for a phone number. The constructor transforms the
 * password right away, so getParams only pairs the stored number with that digest.
 * parseNetworkResponse fills one ApiResponse, which deliverResponse hands to the listener.
 * YKResetPasswordActivity creates this request, queues it under FLAG, and uses the same FLAG to
 * show and dismiss its progress dialog.
 */
package com.norbetro.android.ykfindpassword;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.request.ApiRequest;
import com.norbetro.android.response.ApiResponse;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务端Api发送Volley请求，重置密码
 */
public class ResetPasswordRequest extends ApiRequest {

    /**
     * Tag that YKResetPasswordActivity gives both to the request queue and to its progress dialog.
     */
    public static final String FLAG = "FindPassword_ResetPassword_Flag";

    /** 参数名称 */
    private static final String PARAM_PHONE_NUMBER = "phonenumber";
    private static final String PARAM_NEW_PASSWORD = "newpwd";

    private String phoneNumber;
    private String newPassword;
    Response.Listener listener;
    private ApiResponse resultData;


    public ResetPasswordRequest(String phoneNumber, String newPassword,
            Response.ErrorListener errorListener, Response.Listener listener) {
        super(Method.POST, "https://www.lender.example/openService/user/password/nocompression/v1/findpwd.json", errorListener);
        this.phoneNumber = phoneNumber;
        // The plain text is not kept: only AppUtils.md5 of it, upper-cased, is stored and later
        // sent as newpwd.
        this.newPassword = AppUtils.md5(newPassword).toUpperCase();
        this.listener = listener;
        resultData = new ApiResponse();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put(PARAM_PHONE_NUMBER, phoneNumber);
        map.put(PARAM_NEW_PASSWORD, newPassword);
        return map;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response apiResponse;
        try {
            // The body is decoded with the charset from the response headers before the shared
            // resultData parses it.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            resultData.parse(json);
            // With a null cache entry, Volley caches nothing for this response.
            apiResponse = Response.success(resultData, null);
        } catch (ApiException e) {
            e.printStackTrace();
            apiResponse = Response.error(e);
        } catch (Exception e) {
            apiResponse = Response.error(new VolleyError(e));
        }
        return apiResponse;
    }

    @Override
    protected void deliverResponse(Object response) {
        // The listener is the activity that built the request, and it receives the parsed
        // ApiResponse.
        listener.onResponse(response);
    }
}
