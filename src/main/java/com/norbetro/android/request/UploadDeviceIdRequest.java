package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the device's push token and client id to the server by POST, together with the user id and
 * a fixed platform value. The reply is only checked for an API error. Successes are delivered to
 * no one, so callers hear only of failures, through the error listener.
 */
public class UploadDeviceIdRequest extends ApiRequest {
    private static final String USER_ID_KEY = "userId";
    private static final String PLATFORM_ANDROID = "Android";
    private String deviceToken;
    private String userId;
    private String clientId;
    private String platform;

    /**
     * The parameters come in the order deviceToken, clientId, userId, which differs from the field
     * order; all three are Strings.
     */
    public UploadDeviceIdRequest(String deviceToken, String clientId, String userId, Response.ErrorListener errorListener) {
        super(Method.POST, UPLOAD_DEVICE_ID_URL, errorListener);
        this.deviceToken = deviceToken;
        this.userId = userId;
        this.clientId = clientId;
        // This request always sends "Android" as the platform.
        this.platform = PLATFORM_ANDROID;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
            // Only checks the reply; the parsed content is ignored.
            CommandParser.parseCommand(jsonString);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }

        // Reached only when the check passed; the null result is cached according to the HTTP
        // headers.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    protected void deliverResponse(Object response) {

    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap();
        params.put("deviceToken",this.deviceToken);
        params.put(USER_ID_KEY,this.userId);
        params.put("clientId",this.clientId);
        // Keys are sent exactly as written here, for example "platForm" and USER_ID_KEY's
        // "userId".
        params.put("platForm",this.platform);
        return params;
    }

    private static final String UPLOAD_DEVICE_ID_URL =
            "https://www.lender.example/openService/mobile/uploadDeviceId";
}
