/*
 * POSTs a product's uniqueId to the detail endpoint and delivers a YKBInvestInfo to an optional
 * listener. getParams reads UserSession at send time. Only when someone is logged in does it add
 * the user id, the token and the ParamName.REDBAGTYPE key set to "2". The reply is decoded through
 * CodeParser. A null result is turned into an ApiException with a user-facing message, so the
 * error listener receives a message instead of the success listener receiving null.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.YKBInvestInfo;
import com.norbetro.android.parser.CodeParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class YKBDetailRequest extends ApiRequest<YKBInvestInfo> {

    private String uniqueId;

    private Listener<YKBInvestInfo> responseListener;

    public YKBDetailRequest(String uniqueId, Listener<YKBInvestInfo> listener, ErrorListener errorListener) {
        super(Method.POST, "https://www.lending.example/openService/v19/app_bao_details.json", errorListener);
        this.uniqueId = uniqueId;
        this.responseListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        // uniqueId is always sent, even for anonymous requests.
        params.put("uniqueId", uniqueId);
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getInstance().getAuthData().getUserid());
            params.put("token", UserSession.getInstance().getAuthData().getToken());
        // This sits inside the login check, so anonymous requests leave out this key as well as
        // the credentials.
        params.put(ParamName.REDBAGTYPE.toString(), "2");
        }
        return params;
    }

    @Override
    protected Response<YKBInvestInfo> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtils.debug("zhangsan", "YKBDetailRequest, json = " + jsonString);
            // instanceFromJsonElement gets whatever CodeParser returns, whether or not it is a
            // JSON object.
            YKBInvestInfo investInfo = YKBInvestInfo.instanceFromJsonElement(CodeParser.parseCode(jsonString));
            if (investInfo == null) {
                // Because this throw happens inside the try, it goes through the ApiException
                // branch below and reaches the error listener with this message, which says the
                // project information could not be loaded and asks the user to try again later.
                throw new ApiException("项目信息获取失败，请稍后再试");
            }
            // A null cache entry, so Volley does not store this reply.
            return Response.success(investInfo, null);
        } catch (ApiException e) {
            LogUtils.debug("zhangsan", "e = " + e.toString());
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            // Any other failure, such as an unknown charset or a JSON shape error, is logged and
            // wrapped in a VolleyError.
            LogUtils.debug("zhangsan", "e = " + e.toString());
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(YKBInvestInfo response) {
        deliverInfo(response);
    }

    protected void deliverInfo(YKBInvestInfo info) {
        // With no listener, the result is dropped.
        if (responseListener != null) {
            responseListener.onResponse(info);
        }
    }

}
