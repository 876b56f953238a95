/*
 * Builds the POST that asks the server to send a verification code to a phone number, along with a
 * platform value. YKGetVerificationCodeActivity creates it with PLATFORM_CODE_1 and passes itself
 * as both listeners. It queues the request under FLAG and shows a progress dialog under the same
 * tag. getParams supplies the two form values, parseNetworkResponse turns the body into the
 * ApiResponse created in the constructor, and deliverResponse passes that object on.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务端Api发送Volley请求，获取手机验证码
 */
public class SendVerificationCodeRequest extends ApiRequest {

    /** 参数名称 */
    private static final String PARAM_PHONE_NUMBER = "phonenumber";
    private static final String PARAM_PLATFORM = "platform";

    /** 参数值 */
    public static final String PLATFORM_CODE_1 = "1";
    /**
     * These are predefined platform values, but the constructor stores any string it is given
     * without checking it.
     */
    public static final String PLATFORM_CODE_2 = "2";

    private String phoneNumber;
    private String platform;
    Response.Listener listener;
    private ApiResponse resultData;

    /**
     * Tag the calling activity passes both to the request queue and to DialogHelper for its
     * progress dialog.
     */
    public static final String FLAG = "FindPassword_GetVerificationCode";

    public SendVerificationCodeRequest(String phoneNumber, String platform,
            Response.ErrorListener errorListener, Response.Listener listener) {
        super(Method.POST, "https://www.lender.example/openService/user/password/nocompression/v1/sendAuthCode.json", errorListener);
        this.phoneNumber = phoneNumber;
        this.platform = platform;
        this.listener = listener;
        resultData = new ApiResponse();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put(PARAM_PHONE_NUMBER, phoneNumber);
        map.put(PARAM_PLATFORM, platform);
        return map;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response apiResponse;
        try {
            // Decodes with the charset from the headers, or Volley's default when they name none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            resultData.parse(json);
            // The same resultData instance is the success value, and the null cache entry keeps it
            // out of Volley's cache.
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
        // Runs only for a successful parse, passing the filled ApiResponse to the activity.
        listener.onResponse(response);
    }

}
