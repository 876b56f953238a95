/*
 * A modal login progress dialog that ignores the back key. Whenever the fragment stops, it cancels
 * all queued requests tagged "login".
 */
package com.norbetro.android.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;

public class LoginProgressDialogFragment extends DialogFragment {

    public static LoginProgressDialogFragment newInstance() {
        LoginProgressDialogFragment fragment = new LoginProgressDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // The message comes from a string resource, so this factory needs no arguments.
        progressDialog.setMessage(getString(R.string.login_progress_text));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming the back key keeps the dialog open until code dismisses it.
                    return true;
                }
                return false;
            }
        });
        return progressDialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop cancels all requests tagged "login", including stops caused by the app going
        // to the background, not only an actual dismissal. Those requests then get no response.
        YKApp.getRequestQueue().cancelAll("login");
    }
}
