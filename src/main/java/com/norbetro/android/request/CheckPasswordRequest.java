/*
 * Checks a nickname and password pair by POSTing them as form parameters, and reports success
 * through a DataCallback. The password is passed through AppUtils.md5 and upper-cased once in the
 * constructor, so the plain text is never held in a field. The reply only has to pass
 * CommandParser. An ApiException from it is replaced by the localized password_error message,
 * while any other failure is wrapped in a VolleyError.
 */
package com.norbetro.android.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.parser.CommandParser;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.ui.callback.DataCallback;
import com.norbetro.android.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckPasswordRequest extends ApiRequest<Object> {

    private static final String loginUrl = "https://www.lending.example/openService/mobile/checkPassword";

    private String nickName, encryptedPassword;

    private DataCallback callback;

    public CheckPasswordRequest(String nickName, String password,
                                ErrorListener listener, DataCallback callback) {
        super(Method.POST, loginUrl, listener);
        this.nickName = nickName;
        // The upper-cased output of AppUtils.md5 is what the server receives in the password
        // field.
        encryptedPassword = AppUtils.md5(password).toUpperCase();
        this.callback = callback;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // These keys must match the server's form field names; nickName is sent exactly as given,
        // without trimming.
        params.put("nickName", nickName);
        params.put("password", encryptedPassword);
        return params;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            CommandParser.parseCommand(jsonString);
            return Response.success(null, null);
        } catch (ApiException e) {
            e.printStackTrace();
            // The server's own message is discarded, so a rejected check always shows the same
            // password_error text.
            return Response
                    .error(new ApiException(YKApp.getInstance().getString(
                            R.string.password_error)));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The callback receives null because the check returns no data; reaching onLoaded alone
        // means the check passed.
        callback.onLoaded(null);
    }
}
