/*
 * Loads the banner list with a GET to a fixed endpoint and passes it to an optional Volley
 * Listener. parseNetworkResponse decodes the body with the charset from its headers, runs it
 * through ControlParser and reads the advertlist member of the resulting JSON object.
 * deliverResponse then forwards that list through deliverBanners.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.Banner;
import com.norbetro.android.parser.ControlParser;
import com.norbetro.android.support.errors.ApiException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BannerRequest extends ApiRequest<ArrayList<Banner>> {

    private Listener<ArrayList<Banner>> responseListener;


    private static final String bannerListKey = "advertlist";

    public BannerRequest(ErrorListener listener, Listener<ArrayList<Banner>> responseListener) {
        super(Method.GET, "https://www.lending.example/openService/other/advertisement/v1.0/getadvertisement.json", listener);
        this.responseListener = responseListener;
    }

    @Override
    protected Response<ArrayList<Banner>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A null cache entry means Volley keeps nothing for this reply. Only ApiException and
            // an unknown charset are caught in this method, so any other runtime exception thrown
            // while parsing is not handled here.
            return Response.success(Banner.getBannerListFromJsonObject(
                    ControlParser.parseControl(jsonString).getAsJsonObject().get(bannerListKey)), null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(ArrayList<Banner> response) {
        deliverBanners(response);
    }

    protected void deliverBanners(ArrayList<Banner> banners) {
        // With no listener, the parsed banners are simply dropped.
        if (responseListener != null) {
            responseListener.onResponse(banners);
        }
    }
}
