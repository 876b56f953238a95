/*
 * Fetches account-center data for one user with a GET whose URL carries the user id and token. On
 * Volley's worker thread the reply is parsed into an Account, which is handed to the caller's
 * listener on delivery. Credentials come either from the caller or from the current session, read
 * once at construction.
 */
package com.norbetro.android.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.model.Account;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;

import java.io.UnsupportedEncodingException;

public class AccountCenterRequest extends ApiRequest {
    private String userId;
    private String token;
    private Response.Listener<Account> listener;

    @Override
    protected void deliverResponse(Object response) {
        deliverAccount((Account) response);
    }

    /**
     * The empty URL given to the base class is not used; getUrl builds the address from userId and
     * token.
     */
    public AccountCenterRequest(String userId, String token, Response.ErrorListener errorListener, Response.Listener<Account> listener) {
        super(Method.GET, "", errorListener);
        this.userId = userId;
        this.token = token;
        this.listener = listener;
    }

    public AccountCenterRequest(Response.ErrorListener errorListener, Response.Listener<Account> listener) {
        super(Method.GET, "", errorListener);
        // Read once here: if no one is logged in, userId and token stay null, and a later login
        // does not update this request.
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();
        }
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return String.format(ACCOUNT_CENTER_URL, userId, token);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Account account = null;
            com.google.gson.JsonObject jsonElement = CommandParser.parseCommand(jsonString);
            // A null command object is not an error; it gives a successful response whose Account
            // is null.
            if (jsonElement != null) {
                account = Account.instanceFromJsonElement(jsonElement);
            }
            // The reply is cached according to its HTTP headers through parseCacheHeaders.
            volleyResponse = Response.success(account,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (ApiException e) {
            e.printStackTrace();
            // ApiException reaches the error listener unwrapped, while Gson and charset failures
            // below are wrapped in a plain VolleyError.
            volleyResponse = Response.error(e);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            volleyResponse = Response.error(new VolleyError(e));
        }

        return volleyResponse;
    }

    protected void deliverAccount(Account account) {
        // listener must be non-null, since it is called without a check.
        listener.onResponse(account);
    }

    public static final String ACCOUNT_CENTER_URL = "https://www.lender.example/openService/loan/v19/accountcenter?userid=%1$s&token=%2$s";
}
