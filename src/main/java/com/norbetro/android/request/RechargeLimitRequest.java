package com.norbetro.android.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.ykgson.l;
import com.google.ykgson.o;
import com.google.ykgson.q;
import com.norbetro.android.model.BankInfo;
import com.norbetro.android.model.RechargeLimit;
import com.norbetro.android.support.errors.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值额度查询
 */

public class RechargeLimitRequest extends ApiRequest {

    /**
     * These are the values callers pass as status. status is sent only together with a non-empty
     * trade number.
     */
    public static final int statusNormal = 1;
    public static final int statusAlternate = 2;
    private Response.Listener<RechargeLimit> limitListener;
    private String tradeNumber;
    private int status;


    @Override
    protected void deliverResponse (Object response) {
        deliverLimit ((RechargeLimit) response);
    }

    /**
     * Without a trade number, getParams sends only the credentials.
     */
    public RechargeLimitRequest (Response.ErrorListener
                    listener, Response.Listener<RechargeLimit> limitListener) {
        super (Method.POST, "https://www.norbetro.com/openService/recharge/upmp/newmoblieGetCanRechargeAmount", listener);
        this.limitListener = limitListener;
    }

    public RechargeLimitRequest (String tn, int status, Response.ErrorListener
                    listener, Response.Listener<RechargeLimit> limitListener) {
        super (Method.POST, "https://www.norbetro.com/openService/recharge/upmp/newmoblieGetCanRechargeAmount", listener);
        this.limitListener = limitListener;
        this.tradeNumber = tn;
        this.status = status;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<> ();
        if (UserSession.isLoggedIn ()) {
            map.put ("userid", UserSession.getInstance().getUser().getUserid());
            map.put ("token", UserSession.getInstance().getUser().getToken());
        }
        // tn and status are sent together. A null or empty trade number leaves both out.
        if (!TextUtils.isEmpty(tradeNumber)) {
            map.put("tn", tradeNumber);
            map.put("status", status + "");
        }
        return map;
    }

    @Override
    protected Response parseNetworkResponse (NetworkResponse response) {
        RechargeLimit limit = null;
        Response result = null;
        try {
            String json = new String (response.data, HttpHeaderParser.parseCharset (response
                    .headers));
            Log.i ("RechargeLimitRequest js", json);
            limit = new RechargeLimit ();
            // This body is not passed through CommandParser. Its fields are read directly, and any
            // exception while reading them becomes a VolleyError in the generic catch.
            l jsonData = new q().a(json);
            // When jsonData.q() is false, no field is read, and an empty RechargeLimit is still
            // delivered as success.
            if (jsonData.q()) {
                o jsonObject = jsonData.t();
                limit.qpRechargeFlag = jsonObject.c("qpRechargeFlag").j();
                // A qpRechargeFlag of 1 reads a single card: cardNo, openBankId, bankName and its
                // limits. Any other value reads the banklist array instead.
                if (limit.qpRechargeFlag == 1) {
                    limit.canRechargeAmount = jsonObject.c("canRechargeAmount")
                            .e();
                    limit.maxRecharge = jsonObject.c("maxRecharge").e();
                    limit.onceRecharge = jsonObject.c("onceRecharge").e();
                    limit.cardNo = jsonObject.c("cardNo").d();
                    limit.openBankId = jsonObject.c("openBankId").d();
                    limit.message = jsonObject.c("message").d();
                    limit.bankName = jsonObject.c("bankName").d();
                    limit.singleDayLimit = jsonObject.c("singleDayLimit").j();
                    limit.singleLimit = jsonObject.c("singleLimit").j();
                } else {
                    limit.canRechargeAmount = jsonObject.c("canRechargeAmount")
                            .e();
                    limit.maxRecharge = jsonObject.c("maxRecharge").e();
                    limit.onceRecharge = jsonObject.c("onceRecharge").e();
                    limit.message = jsonObject.c("message").d();
                    com.google.ykgson.i array = jsonObject.e("banklist");
                    ArrayList<BankInfo> bankList = new ArrayList<> ();
                    // An empty banklist gives an empty list, never null.
                    for (int i = 0; i < array.b(); i++) {
                        o bankJson = array.a(i).t();
                        BankInfo bankInfo = new BankInfo();
                        bankInfo.bankName = bankJson.c("bankName").d();
                        bankInfo.bankIcon = bankJson.c("bankIcon").d();
                        bankInfo.monthLimit = bankJson.c("monthLimit").j();
                        bankInfo.openCardId = bankJson.c("openCardId").d();
                        bankInfo.singleDayLimit = bankJson.c("singleDayLimit").j();
                        bankInfo.singleLimit = bankJson.c("singleLimit").j();
                        bankList.add(bankInfo);
                    }
                    limit.banklist = bankList;
                }
            }
            if (limit != null)
                result = Response.success(limit, null);
            else
                throw new ApiException ("充值信息查询失败，请稍后重试");
        } catch (ApiException e) {
            e.printStackTrace ();
            return Response.error (e);
        } catch (Exception e) {
            e.printStackTrace ();
            return Response.error (new VolleyError (e));
        }
        return result;
    }

    protected void deliverLimit (RechargeLimit limit) {
        limitListener.onResponse (limit);
    }
}
