/*
 * Fetches one page of recharge orders by sending a POST form. The constructor stores the page and
 * the list listener, and getParams adds credentials when logged in, followed by the page number
 * and a fixed page size. parseNetworkResponse reads the rechargeRecordList array into Order
 * objects, and deliverResponse hands the list to deliverOrders, which sends page 1 to onSelected
 * and later pages to onDeselected.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.norbetro.android.model.Order;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.ValueListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值订单列表请求
 */

public class OrderListRequest extends ApiRequest {

    /**
     * Fixed page size, sent as limtNo on every request.
     */
    private static final int pageSize = 20;
    private int currentPage;
    private ValueListener orderListener;

    @Override
    protected void deliverResponse(Object response) {
        // The cast relies on parseNetworkResponse having built the payload from
        // getOrderListFromJsonElment.
        deliverOrders((List<Order>) response);
    }

    public OrderListRequest(int currentPage, ValueListener<List<Order>> orderListener, Response.ErrorListener listener) {
        super(Method.POST, "https://www.norbetro.com/openService/recharge/upmp/moblieGetOrderList", listener);
        this.currentPage = currentPage;
        this.orderListener = orderListener;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<>();
        // Credentials are read when Volley builds the body, so they match the login state at send
        // time.
        if (UserSession.isLoggedIn()) {
            map.put("userid", UserSession.getInstance().getUser().getUserid());
            map.put("token", UserSession.getInstance().getUser().getToken());
        }
        // Numbers go as decimal strings; page 3 sends currentPageNum "3" and limtNo "20".
        map.put("currentPageNum", currentPage + "");
        map.put("limtNo", pageSize + "");
        return map;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The body is decoded with the charset from the response headers.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JsonObject jsonObject = CommandParser.parseCommand(json);
            // There is no null check here. A null from parseCommand makes getAsJsonArray() throw a
            // NullPointerException, which the generic catch turns into a VolleyError.
            result = Response.success(Order.getOrderListFromJsonElment(
                    jsonObject.getAsJsonArray("rechargeRecordList")), null);
        } catch (ApiException e) {
            e.printStackTrace();
            // A server-side error reaches the error listener as the ApiException itself.
            return Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
        return result;
    }

    protected void deliverOrders(List<Order> orders) {
        // Page 1 counts as a refresh and any other page counts as an appended page.
        if (currentPage == 1) {
            orderListener.onSelected(orders);
        } else {
            orderListener.onDeselected(orders);
        }
    }

}
