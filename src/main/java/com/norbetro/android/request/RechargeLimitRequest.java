/*
 * Queries how much the user may recharge by POST and parses the reply directly with Gson, without
 * CommandParser. One constructor omits a trade number and the other adds tn and status. getParams
 * adds credentials at send time and adds tn and status only when a trade number is set.
 * parseNetworkResponse fills a RechargeLimit whose fields depend on qpRechargeFlag, and
 * deliverResponse passes it on through deliverLimit.
 */
package com.norbetro.android.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
     * Constants for callers to pass as status. This class only sends status as decimal text and
     * never compares it with them.
     */
    public static final int statusNormal = 1;
    public static final int statusAlternate = 2;
    private Response.Listener<RechargeLimit> limitListener;
    private String tradeNumber;
    /**
     * Stays 0 when the two-argument constructor is used, but is then never sent because
     * tradeNumber stays null.
     */
    private int status;


    @Override
    protected void deliverResponse (Object response) {
        deliverLimit ((RechargeLimit) response);
    }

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
        // TextUtils.isEmpty is true for both null and "", so the two-argument constructor never
        // sends tn or status. With tn "A1" and status 2, the form gains tn=A1 and status=2.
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
            // Only the length of the reply is logged, not its content.
            Log.i ("RechargeLimitRequest js", "response length " + json.length ());
            // The object is created before parsing, so a reply that is not a JSON object still
            // yields this empty instance.
            limit = new RechargeLimit ();
            // Malformed text makes the Gson parser throw, and the generic catch wraps that in a
            // VolleyError.
            JsonElement jsonData = new JsonParser().parse(json);
            // When jsonData.isJsonObject() is false, no field is read, and an empty RechargeLimit is still
            // delivered as success.
            if (jsonData.isJsonObject()) {
                JsonObject jsonObject = jsonData.getAsJsonObject();
                // Each field here is required. For a missing key, get returns null and the getAs
                // call throws a NullPointerException, which ends as a VolleyError.
                limit.qpRechargeFlag = jsonObject.get("qpRechargeFlag").getAsInt();
                // A flag of 1 selects the single bound-card fields; any other value selects the
                // list of supported banks.
                if (limit.qpRechargeFlag == 1) {
                    limit.canRechargeAmount = jsonObject.get("canRechargeAmount")
                            .getAsDouble();
                    limit.maxRecharge = jsonObject.get("maxRecharge").getAsDouble();
                    limit.onceRecharge = jsonObject.get("onceRecharge").getAsDouble();
                    limit.cardNo = jsonObject.get("cardNo").getAsString();
                    limit.openBankId = jsonObject.get("openBankId").getAsString();
                    limit.message = jsonObject.get("message").getAsString();
                    limit.bankName = jsonObject.get("bankName").getAsString();
                    limit.singleDayLimit = jsonObject.get("singleDayLimit").getAsInt();
                    limit.singleLimit = jsonObject.get("singleLimit").getAsInt();
                } else {
                    limit.canRechargeAmount = jsonObject.get("canRechargeAmount")
                            .getAsDouble();
                    limit.maxRecharge = jsonObject.get("maxRecharge").getAsDouble();
                    limit.onceRecharge = jsonObject.get("onceRecharge").getAsDouble();
                    limit.message = jsonObject.get("message").getAsString();
                    // A missing banklist key leaves array null, so array.size() throws and the
                    // request fails.
                    com.google.gson.JsonArray array = jsonObject.getAsJsonArray("banklist");
                    ArrayList<BankInfo> bankList = new ArrayList<> ();
                    // Banks keep the order they have in the reply.
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject bankJson = array.get(i).getAsJsonObject();
                        BankInfo bankInfo = new BankInfo();
                        bankInfo.bankName = bankJson.get("bankName").getAsString();
                        bankInfo.bankIcon = bankJson.get("bankIcon").getAsString();
                        bankInfo.monthLimit = bankJson.get("monthLimit").getAsInt();
                        bankInfo.openCardId = bankJson.get("openCardId").getAsString();
                        bankInfo.singleDayLimit = bankJson.get("singleDayLimit").getAsInt();
                        bankInfo.singleLimit = bankJson.get("singleLimit").getAsInt();
                        bankList.add(bankInfo);
                    }
                    // banklist is set only in this branch. When the flag is 1, it keeps whatever
                    // value RechargeLimit gives it by default.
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
            // Gson and null-access errors from missing or mistyped fields reach the caller wrapped
            // in a VolleyError.
            e.printStackTrace ();
            return Response.error (new VolleyError (e));
        }
        return result;
    }

    protected void deliverLimit (RechargeLimit limit) {
        // Runs on the main thread after Volley delivers the parsed RechargeLimit.
        limitListener.onResponse (limit);
    }
}
