/*
 * Fetches one page of the user's invest records by POST and delivers the list to a ValueListener.
 * getParams builds the form body at send time from the current UserSession, the order type, the
 * page number and a page size of 20. The reply goes through CommandParser, and its myProjectList
 * member is turned into InvestRecord objects. deliverList then sends page 1 to onSelected and
 * other pages to onDeselected, and does nothing when no callback was given.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.InvestRecord;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvestRecordRequest extends ApiRequest<ArrayList<InvestRecord>>{

    /**
     * Sent as limtNo; it is a per-instance value and is not changed anywhere in this class.
     */
    private int pageSize = 20;

    private String orderType;

    private int pageNum;

    private ValueListener<ArrayList<InvestRecord>> callback;

    public InvestRecordRequest(String orderType, int pageNum, ErrorListener listener, ValueListener<ArrayList<InvestRecord>> callback) {
        super(Method.POST, "https://www.lending.example/openService/app_bao_invest_record.json", listener);
        this.orderType = orderType;
        this.pageNum = pageNum;
        this.callback = callback;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        // The session is read when Volley asks for the body, not at construction, so a login or
        // logout before sending is reflected. When logged out, the userid and token keys are left
        // out entirely.
        if (UserSession.isLoggedIn()) {
            params.put("userid", UserSession.getInstance().getAuthData().getUserid());
            params.put("token", UserSession.getInstance().getAuthData().getToken());
        }
        params.put("orderType", orderType);
        // Numbers are sent as decimal strings: page 2 sends currentPageNum=2 and limtNo=20.
        params.put("currentPageNum", pageNum + "");
        params.put("limtNo", pageSize + "");
        return params;
    }

    @Override
    protected Response<ArrayList<InvestRecord>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // If parseCommand returns null, the resulting NullPointerException falls into the
            // generic Exception branch below.
            return Response.success(InvestRecord.getInvestRecordListFromJsonElement(
                    CommandParser.parseCommand(jsonString).get("myProjectList")), null);
        } catch (ApiException e) {
            e.printStackTrace();
            return Response.error(e);
        } catch (Exception e) {
            // Unlike the ApiException branch, this branch does not print the stack trace.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(ArrayList<InvestRecord> response) {
        deliverList(response);
    }

    protected void deliverList(ArrayList<InvestRecord> list) {
        if (callback != null) {
            // Page 1 goes to onSelected; every other page number, including 0, goes to
            // onDeselected.
            if (pageNum == 1) {
                callback.onSelected(list);
            } else {
                callback.onDeselected(list);
            }
        }
    }
}
