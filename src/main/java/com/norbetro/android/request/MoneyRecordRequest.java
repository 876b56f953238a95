/*
 * Fetches one page of the logged-in user's money records by GET. The constructors capture userid
 * and token once, then store money type, page, page size and callback. getUrl picks one of two
 * formats by moneyType, parseNetworkResponse maps the myProjectList field to a MoneyRecord list,
 * and deliverResponse sends page 1 to onSelected and other pages to onDeselected. Credentials are
 * not read again at send time, so a request built while logged out formats both of them as the
 * text "null".
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.model.MoneyRecord;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

public class MoneyRecordRequest extends ApiRequest {

    /**
     * Page number that deliverResponse treats as a refresh.
     */
    private static final int refreshType = 1;
    private static final int defaultPageSize = 20;
    /**
     * Placeholders in order: userid, token, page number, page size.
     */
    private static final String urlWithoutMoneyType = "https://www.norbetro.com/openService/loan/mymoneyrecords?userid=%1$s&token=%2$s&currentPageNum=%3$s&limtNo=%4$s";
    /**
     * Placeholders in order: userid, token, moneyType, page number, page size.
     */
    private static final String urlWithMoneyType = "https://www.norbetro.com/openService/loan/mymoneyrecords?userid=%1$s&token=%2$s&moneyType=%3$s&currentPageNum=%4$s&limtNo=%5$s";
    private static final String projectListKey = "myProjectList";
    private static final String moneyTypeKey = "moneyType";
    private int moneyType;
    /**
     * No default is set here, so a request built with the three-argument constructor asks for page
     * 0.
     */
    private int currentPage;
    private int pageSize = defaultPageSize;
    private String userId;
    private String token;
    private ValueListener callback;

    public MoneyRecordRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        // This is the only place the credentials are read, because getUrl uses the stored fields.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
        }
    }


    public MoneyRecordRequest(int moneyType, int currentPage, int pageSize, Response.ErrorListener listener, ValueListener callback) {
        this(Method.GET, "", listener);
        this.moneyType = moneyType;
        this.currentPage = currentPage;
        this.callback = callback;
        this.pageSize = pageSize;
    }

    public MoneyRecordRequest(int moneyType, int currentPage, Response.ErrorListener listener, ValueListener callback) {
        // Uses the default page size of 20.
        this(moneyType, currentPage, defaultPageSize, listener, callback);
    }


    @Override
    public String getUrl() {
        // A moneyType of 0 picks the URL with no moneyType parameter. For example, moneyType 3,
        // page 2 and the default size give "moneyType=3&currentPageNum=2&limtNo=20".
        return moneyType == 0 ? String.format(urlWithoutMoneyType, userId, token, "" + currentPage, "" + pageSize)
                :
                String.format(urlWithMoneyType, userId, token, moneyType, "" + currentPage, "" + pageSize);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The body is decoded with the charset from the response headers.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonObject jsonObject = CommandParser.parseCommand(json);
            // A null from parseCommand gives a success with a null payload, and the cache headers
            // let Volley cache the reply.
            result = Response.success(jsonObject != null ?
                            MoneyRecord.getMoneyRecordListFromJsonElment(jsonObject.get(projectListKey)) : null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            // Other failures are wrapped in a VolleyError without being logged.
            return Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        // For example, currentPage 1 goes to onSelected and currentPage 3 goes to onDeselected.
        if (currentPage == refreshType)
            callback.onSelected(response);
        else
            callback.onDeselected(response);
    }
}
