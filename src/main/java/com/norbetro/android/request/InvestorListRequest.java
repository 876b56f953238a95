/*
 * Fetches one page of investors for a project by GET, choosing between a logged-out URL and one
 * that also carries userid and token. The four-argument constructor sets uniqueId, page and
 * callback, and pageSize stays at defaultPageSize because neither constructor changes it. getUrl
 * fills the chosen format when the request is sent, parseNetworkResponse turns the investorList
 * field into a ProjectEntry list, and deliverResponse routes page 1 to onSelected and any later
 * page to onDeselected, so the caller can tell a refresh from an appended page.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.norbetro.android.model.ProjectEntry;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

public class InvestorListRequest extends ApiRequest {
    /**
     * Page number that deliverResponse treats as a refresh rather than an appended page.
     */
    public static final int refreshType = 1;
    public static final int defaultPageSize = 50;
    public static final String investorListKey = "investorList";
    /**
     * Placeholders in order: uniqueId, page number, page size.
     */
    public static final String urlWithoutLogin = "https://www.norbetro.com/openService/mobileinvest/investorList?uniqueId=%1$s&currentPageNum=%2$s&limtNo=%3$s";
    /**
     * Placeholders in order: uniqueId, userid, token, page number, page size.
     */
    public static final String urlWithLogin = "https://www.norbetro.com/openService/mobileinvest/investorList?uniqueId=%1$s&userid=%2$s&token=%3$s&currentPageNum=%4$s&limtNo=%5$s";
    private int uniqueId;
    /**
     * The first constructor leaves the page at 1, so its results go to onSelected.
     */
    private int currentPage = 1;
    private int pageSize = defaultPageSize;
    private String userId;
    private String token;
    private ValueListener callback;

    public InvestorListRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        // Credentials are read at construction. getUrl checks the login state again later
        // and reads them again when logged in.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
        }
    }

    public InvestorListRequest(int uniqueId, int currentPage, Response.ErrorListener listener, ValueListener callback) {
        // The empty URL given to the superclass is never used for the address, because getUrl
        // builds the real one.
        this(Method.GET, "", listener);
        this.uniqueId = uniqueId;
        this.currentPage = currentPage;
        this.callback = callback;
    }


    @Override
    public String getUrl() {
        // Credentials are read again here so urlWithLogin matches the current login state.
        // For example, uniqueId 7 on page 1 while logged out gives
        // "uniqueId=7&currentPageNum=1&limtNo=50".
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getUser().getUserid();
            token = UserSession.getInstance().getUser().getToken();
        }
        return UserSession.isLoggedIn() ?
                String.format(urlWithLogin, uniqueId, userId, token, "" + currentPage, "" + pageSize) :
                String.format(urlWithoutLogin, uniqueId, "" + currentPage, "" + pageSize);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        // This body is decoded with the platform default charset; the charset in the response
        // headers is not consulted.
        String jsonString = new String(response.data);
        try {
            JsonObject json = CommandParser.parseCommand(jsonString);
            // A null from parseCommand gives a success with a null payload. The cache headers are
            // passed on so Volley can cache the reply.
            result = Response.success(json != null ?
                            ProjectEntry.getProjectEntryListFromJsonElement(json.get(investorListKey)) : null,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        // For example, currentPage 1 goes to onSelected and currentPage 2 goes to onDeselected.
        if (currentPage == refreshType)
            callback.onSelected(response);
        else
            callback.onDeselected(response);
    }
}
