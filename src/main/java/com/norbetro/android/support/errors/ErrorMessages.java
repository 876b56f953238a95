/*
 * Turns an error object into a user-facing string taken from the app's resources. ApiException
 * messages pass through, with two exceptions: the token-expired message also opens a relogin
 * dialog when the context is a BaseActivity and rewrites the exception's message, and one server
 * message is mapped to the no-internet text. Volley timeout, server or auth, and network errors
 * each get their own text. Anything else, including null, gets the system-busy text.
 */
package com.norbetro.android.support.errors;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.UserChangedEvent;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.dialog.ResetDialog;

public class ErrorMessages {
    private static String TAG = ErrorMessages.class.getSimpleName();

    /**
     * A null error matches none of the instanceof tests and falls through to the system_busy text.
     */
    public static String getErrorMessage(Object error, Context context) {
        String errorMessage = null;
        if (error instanceof ApiException) {
            errorMessage = ((ApiException) error).getMessage();
            // The token branch needs a BaseActivity context to host the dialog; with any other
            // context the token message goes on to the next tests and is returned unchanged.
            if (!TextUtils.isEmpty(errorMessage)
                    && errorMessage.equals(YKApp.getInstance().getString(R.string.error_token)) && context instanceof BaseActivity) {
                showTokenExpiredDialog((BaseActivity) context);
                ((ApiException) error).setMessage(YKApp.getInstance().getString(R.string.please_relogin));
                errorMessage = YKApp.getInstance().getString(R.string.please_relogin);
            } else if (!TextUtils.isEmpty(((ApiException) error).getMessage()) && (((ApiException) error).getMessage().equals(YKApp.getInstance().getString(R.string.error_server_1)))) {
                errorMessage = YKApp.getInstance().getString(R.string.no_internet);
            }else{
                ((ApiException) error).printStackTrace();
                errorMessage = (((ApiException) error).getMessage());
            }

        }else if (error instanceof TimeoutError) {
            Resources resource = YKApp.getInstance().getResources();

            errorMessage = resource.getString(R.string.network_timeout);
        }else if(isServerError(error)){
            errorMessage = getVolleyErrorMessage(error, context);
        }else if(isNetworkError(error)){
            Resources resource = YKApp.getInstance().getResources();
            errorMessage = resource.getString(R.string.no_internet);
        } else {
            errorMessage = YKApp.getInstance().getString(R.string.system_busy);
        }
        return errorMessage;
    }

    private static boolean isNetworkError(Object error){
        return error instanceof NetworkError || error instanceof NoConnectionError;
    }
    private static boolean isServerError(Object error){
        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    /**
     * Reached only for ServerError or AuthFailureError. A response whose status is not 200 yields
     * the busy text. With no response, or a status of 200, Volley's own message is returned, and
     * that message may be null.
     */
    private static String getVolleyErrorMessage(Object obj, Context context){
        VolleyError error = (VolleyError) obj;
        if(error.networkResponse != null)
            if(error.networkResponse.statusCode != 200)
                return YKApp.getInstance().getString(R.string.system_busy);
        return error.getMessage();
    }

    /**
     * The dialog shows the token text, and its logout callback ends the user session and posts a
     * UserChangedEvent on the default EventBus. The fragment is added under the tag "resetDialog".
     */
    private static void showTokenExpiredDialog(BaseActivity context) {
        ResetDialog dialog = ResetDialog.newInstance(YKApp.getInstance().getString(R.string.error_token_instead), new LogoutListener() {
            @Override
            public void onLogout() {
                UserSession.getInstance().logout();
                de.greenrobot.event.EventBus.getDefault().post(new UserChangedEvent(true));
            }
        });
        context.addFragment(dialog, "resetDialog");
    }

}
