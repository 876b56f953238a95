/*
 * Fetches one page of announcements with a GET request and hands the list to a ValueListener. The
 * URL is built in getUrl from the page number passed to the constructor and the shared static page
 * size, so the empty URL given to the superclass is not the one requested. The reply body is
 * decoded with the charset named in its headers and passed through CommandParser, and the list is
 * read from its userNoticeList member. Volley then calls deliverResponse, which sends page 1 to
 * onSelected and any other page number to onDeselected.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.Announcement;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

import java.util.List;

public class AnnouncementRequest extends ApiRequest<List<Announcement>> {
    
    /**
     * Positional placeholders: %1$s takes the page number and %2$s the page size, both passed in
     * as strings.
     */
    public static final String noticeUrl = "https://www.lending.example/openService/loan/aboutfif?currentPageNum=%1$s&limtNo=%2$s";
    
    public static final String noticeListKey = "userNoticeList";
    
    private int pageNum;
    
    /**
     * Public, static and not final, so a change applies to every request whose getUrl runs
     * afterwards, including requests that were already built.
     */
    public static int pageSize = 20;

    private ValueListener callback;

    public AnnouncementRequest(int pageNum, ErrorListener errorListener, ValueListener<List<Announcement>> callback) {
        super(Method.GET, "", errorListener);
        this.pageNum = pageNum;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        // Example: with pageNum 3 and the default size of 20, the query ends in
        // currentPageNum=3&limtNo=20.
        return String.format(noticeUrl, pageNum + "", pageSize + "");
    }
    
    @Override
    protected Response<List<Announcement>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            com.google.gson.JsonObject jsonObject = CommandParser.parseCommand(jsonString);
            // A null parse result gives a successful null list rather than an error, and the
            // response's cache headers are kept.
            return Response.success((jsonObject == null) ? null : Announcement
                    .getListFromJsonElement(jsonObject.get(noticeListKey)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            // ApiException goes to the error listener unchanged because it is itself a
            // VolleyError; any other failure is wrapped below.
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(List<Announcement> response) {
        deliverList(response);
    }

    protected void deliverList(List<Announcement> list) {
        if (pageNum == 1) {
            // callback is not null-checked, so this request must be built with a non-null
            // listener.
            callback.onSelected(list);
        } else {
            callback.onDeselected(list);
        }
    }
    
}
