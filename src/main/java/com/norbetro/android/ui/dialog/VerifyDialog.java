/*
 * Asks the user for their password and checks it with a network request. The OK click requires
 * non-empty input and an available network, then enqueues a CheckPasswordRequest built from the
 * session's nickname, the password, this dialog as error listener and the caller's DataCallback,
 * and shows a loading dialog. Errors come back to onErrorResponse, which shows a message and hides
 * the loading dialog; onStop cancels whatever is still queued under tag.
 */
package com.norbetro.android.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.CheckPasswordRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.ui.base.BaseDialogFragment;
import com.norbetro.android.ui.callback.DataCallback;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.support.errors.ErrorMessages;

public class VerifyDialog extends BaseDialogFragment implements View.OnClickListener,
        Response.ErrorListener {

    /**
     * The same tag enqueues the request and cancels it in onStop(), so both uses must stay in sync.
     */
    public static String tag = VerifyDialog.class.getSimpleName();

    /**
     * Created anew in each onCreateView and shown while a request is in flight; onErrorResponse
     * dismisses it.
     */
    private DialogFragment loadingDialog;

    private EditText passwordInput;

    private TextView cancelView;

    private TextView okView;

    /**
     * Set only by newInstance and passed straight into the request.
     */
    DataCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is not restored after recreation, so a recreated dialog has nowhere to
        // deliver its result and closes itself.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    public static VerifyDialog newInstance(DataCallback callback) {
        VerifyDialog verifyDialog = new VerifyDialog();
        verifyDialog.callback = callback;
        return verifyDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.verify_dialog, null);
        passwordInput = (EditText) view.findViewById(R.id.verify_password);
        cancelView = (TextView) view.findViewById(R.id.verify_cancel);
        okView = (TextView) view.findViewById(R.id.verify_ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Built here rather than on click, so repeated OK clicks reuse the same fragment instance.
        loadingDialog = TitledProgressDialogFragment.newInstance("正在验证...");

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.verify_ok:
                // The password is sent as typed, with no trimming.
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getActivity(), getString(R.string.error_passowrd_not_be_null), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Needs a logged-in session, since the nickname comes from its auth data.
                    CheckPasswordRequest request = new CheckPasswordRequest(UserSession.getInstance().getAuthData().getNickName(),
                            password, this, callback);
                    YKApp.getInstance().addToRequestQueue(request, tag);
                    // This class has no success handler of its own; the request receives callback
                    // directly.
                    DialogHelper.showDialog(getActivity(), loadingDialog, "verify_dialog");
                } else {
                    Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any request still pending under tag, so no response reaches this dialog after onStop().
        YKApp.getInstance().cancelPendingRequests(tag);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error text is resolved from the VolleyError by ErrorMessages; the password dialog
        // stays open so the user can retry.
        Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(error, getActivity()), Toast.LENGTH_SHORT).show();
        loadingDialog.dismiss();
    }

}
