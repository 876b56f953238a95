/*
 * Fetches the record details of one invest entry by POST and delivers a YKBRecord to an optional
 * listener. The form body carries uniqueId and the type under ApiConfig.KEY_INVEST_ID. It also
 * carries userid and token when UserSession reports a login at send time. The reply passes through
 * CodeParser, and the investDetails member of the resulting object is turned into a YKBRecord.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.model.YKBRecord;
import com.norbetro.android.parser.CodeParser;
import com.norbetro.android.support.errors.ApiException;

import java.util.HashMap;
import java.util.Map;

public class YKBRecordRequest extends ApiRequest<YKBRecord> {

    private String uniqueId;

    private Listener<YKBRecord> responseListener;

    private String type;

    /**
     * This key is fixed per instance and is read only in parseNetworkResponse.
     */
    private String detailsKey = "investDetails";

    public YKBRecordRequest(String uniqueId, String type, Listener<YKBRecord> listener, ErrorListener errorListener) {
        super(Method.POST, ApiConfig.BAO_INVEST_RECORD_DETAILS_URL, errorListener);
        this.uniqueId = uniqueId;
        this.type = type;
        this.responseListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        params.put("uniqueId", uniqueId);
        // The constructor's type argument is sent under the key named by ApiConfig.KEY_INVEST_ID.
        params.put(ApiConfig.KEY_INVEST_ID, this.type);
        UserSession.getInstance();
        // The session is checked when the body is built, so logged-out requests carry no userid or
        // token keys.
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getInstance().getAuthData().getUserid());
            params.put("token", UserSession.getInstance().getAuthData().getToken());
        }
        return params;
    }

    @Override
    protected Response<YKBRecord> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // If CodeParser's result is not a JSON object, getAsJsonObject throws
            // IllegalStateException, which the generic branch reports. A missing investDetails
            // member passes null to instanceFromJsonElement.
            return Response.success(YKBRecord.instanceFromJsonElement(
                    CodeParser.parseCode(jsonString).getAsJsonObject().get(detailsKey)), null);
        } catch (ApiException e) {
            e.printStackTrace();
            // ApiException is already a VolleyError, so it reaches the error listener unwrapped.
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(YKBRecord response) {
        deliverRecord(response);
    }

    protected void deliverRecord(YKBRecord record) {
        // With no listener, the parsed record is dropped.
        if (responseListener != null) {
            responseListener.onResponse(record);
        }
    }

}
