/*
 * Fetches one page of the user's red bags with a given use status by GET. The constructors capture
 * userid and token once and store page, size, status and callback. getUrl formats all five values
 * into the query, parseNetworkResponse turns the redPackageList array into RedBag objects, and
 * deliverRedBags sends page 1 to onSelected and later pages to onDeselected.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

import java.util.List;

public class RedPackageListRequest extends ApiRequest{

    private static final int defaultPageSize = 20;
    private static final String redPackageListKey = "redPackageList";
    private int pageSize = defaultPageSize;
    private int currentPage;
    private String userId;
    private String token;
    /**
     * Its toString text goes into the URL, so getUrl throws a NullPointerException if it is null.
     */
    private RedBag.UseStatus useStatus;
    private ValueListener<List<RedBag>> listCallback;

    @Override
    protected void deliverResponse(Object response) {
        deliverRedBags((List<RedBag>) response);
    }

    public RedPackageListRequest(int currentPage, int pageSize, Response.ErrorListener listener, ValueListener<List<RedBag>> listCallback, RedBag.UseStatus useStatus) {
        // The empty URL given to the superclass is replaced by getUrl.
        super(Method.GET, "", listener);
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.listCallback = listCallback;
        this.useStatus = useStatus;
        // Credentials are read only here, because getUrl uses the stored fields.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
        }
    }

    public RedPackageListRequest(int currentPage, Response.ErrorListener listener, ValueListener<List<RedBag>> listCallback, RedBag.UseStatus useStatus) {
        // Uses the default page size of 20.
        this(currentPage,defaultPageSize,listener,listCallback,useStatus);
    }


    @Override
    public String getUrl() {
        // For example, page 2 with the default size and a status whose toString is "X" gives
        // "useStatus=X&currentPageNum=2&limtNo=20".
        return String.format("https://www.norbetro.com/openService/redBags/v19/myRedPackage?userid=%1$s&token=%2$s&useStatus=%3$s&currentPageNum=%4$s&limtNo=%5$s",
                userId, token, useStatus.toString(), currentPage, pageSize);
    }

    @Override
    protected Response<List<RedBag>> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The body is decoded with the charset from the response headers.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JsonObject jsonObject = CommandParser.parseCommand(json);
            // There is no null check here. A null from parseCommand makes getAsJsonArray() throw a
            // NullPointerException, which becomes a VolleyError.
            result = Response.success(RedBag.getRedBagListFromJsonElement(
                    jsonObject.getAsJsonArray(redPackageListKey)), null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
        return result;
    }

    protected void deliverRedBags(List<RedBag> redBags) {
        // Page 1 counts as a refresh, so a list for page 1 goes to onSelected and any other page
        // goes to onDeselected.
        if (currentPage == 1) {
            listCallback.onSelected(redBags);
        } else {
            listCallback.onDeselected(redBags);
        }
    }
}
