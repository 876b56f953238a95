/*
 * Sends a POST request to the advertisement endpoint and parses the reply into an AdvertList.
 * parseNetworkResponse decodes the body with the charset from the response headers, and
 * deliverResponse hands the parsed object to the success listener. A parse failure becomes an
 * error response instead of a result.
 */
package com.norbetro.android.advert;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.request.ApiRequest;
import com.norbetro.android.response.ApiResponse;
import com.norbetro.android.support.errors.ApiException;

/**
 * @desc: 广告请求
 */
public class AdvertRequest extends ApiRequest {
    private Response.Listener successListener;
    /**
     * One AdvertList per request, so each parse fills this same object.
     */
    private ApiResponse responseData;

    public static final String ADVERT_FLAG = "KYKAdvert_Flag";


    public AdvertRequest(Response.ErrorListener errorListener, Response.Listener successListener) {
        super(Method.POST, "https://www.lender.example/openService/other/advertisement/v1.0/getadvertisement.json", errorListener);
		Log.e("url", "https://www.lender.example/openService/other/advertisement/v1.0/getadvertisement.json");

        this.successListener = successListener;
        responseData = new AdvertList();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String content = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            responseData.parse(content);
            // A null cache entry keeps Volley from caching this result.
            return Response.success(responseData, null);
        } catch (ApiException e) {
            e.printStackTrace();
            // Response.error accepts a VolleyError, so ApiException is one and is passed on
            // unwrapped.
            return Response.error(e);
        } catch (Exception e){
            // Any other failure, such as bad JSON or an unknown charset, is wrapped in a
            // VolleyError.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        successListener.onResponse(response);
    }

}
