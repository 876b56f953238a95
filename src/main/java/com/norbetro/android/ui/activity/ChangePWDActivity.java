/*
 * Lets the user change their password. onClick calls validateInputs, which copies the three fields
 * into oldPwd, newPwd and confirmPwd. If every check passes, it queues a ChangePasswordRequest
 * with this activity as both the success and the error listener, and shows a cancelable progress
 * dialog. Whichever callback arrives dismisses that dialog and shows a toast; only success closes
 * the screen.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.ChangePasswordRequest;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.dialog.CancelableProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.util.AppUtils;

public class ChangePWDActivity extends SwipeBackActivity implements View.OnClickListener,
        Response.ErrorListener, Response.Listener {
    public static final String TAG = ChangePWDActivity.class.getSimpleName();

    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText confirmPwdEdit;
    Button submitButton;

    /**
     * Filled by validateInputs on each submit and read by onClick straight after, so the request
     * must be built only after validateInputs has run.
     */
    String oldPwd;
    String newPwd;
    String confirmPwd;

    /**
     * Created on the first valid submit and reused afterwards. It is null until then, which is why
     * both callbacks check it before dismissing.
     */
    DialogFragment loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);

        oldPwdEdit = (EditText) findViewById(R.id.change_pwd_old);
        newPwdEdit = (EditText) findViewById(R.id.change_pwd_new);
        confirmPwdEdit = (EditText) findViewById(R.id.change_pwd_confirm);
        submitButton = (Button) findViewById(R.id.change_pwd_submit);

        submitButton.setOnClickListener(this);

        getYKActionBar().setTitle(getString(R.string.change_password));
        getYKActionBar().setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                finish();
            }

        });

    }

    @Override
    public void onClick(View v) {
        if (validateInputs()) {
            ChangePasswordRequest request = new ChangePasswordRequest(oldPwd, newPwd, this, this);
            // Queued under the tag "change_password", the same tag used to show and dismiss the
            // dialog.
            YKApp.getInstance().addToRequestQueue(request, "change_password");
            if (null == loadingDialog)
                loadingDialog = CancelableProgressDialogFragment
                        .newInstance(YKApp.getInstance().getString(R.string.change_password));
            // The dialog is shown after the request is queued; the callbacks arrive later, so the
            // dismiss does not run before the show.
            DialogHelper.showDialog(this, loadingDialog, "change_password");
        }
    }

    /**
     * Returns true only when all seven checks pass. The first failing check shows its own toast
     * and skips the rest: the old, new and confirm fields must be non-empty, each must pass
     * AppUtils.isValidPasswordLength, and then new must equal confirm. For example, new "xyz789"
     * with confirm "xyz788" clears the earlier checks if the lengths are valid, but fails the last
     * one and shows the not-same message.
     */
    private boolean validateInputs() {
        boolean result = false;

        // The values are not trimmed, so spaces count as password characters and a field of only
        // spaces is not empty.
        oldPwd = oldPwdEdit.getText().toString();
        newPwd = newPwdEdit.getText().toString();
        confirmPwd = confirmPwdEdit.getText().toString();

        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(this, YKApp.getInstance().
                    getString(R.string.old_password_not_be_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, getString(R.string.new_passowrd_not_be_null), Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this, YKApp.getInstance().
                    getString(R.string.confirm_new_password_not_be_null), Toast.LENGTH_SHORT)
                    .show();
        } else if (!AppUtils.isValidPasswordLength(oldPwd)) {
            Toast.makeText(this, YKApp.getInstance().getString(R.string.error_old_password_input),
                    Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isValidPasswordLength(newPwd)) {
            Toast.makeText(this, YKApp.getInstance().getString(R.string.error_new_password_input),
                    Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isValidPasswordLength(confirmPwd)) {
            Toast.makeText(this,
                    YKApp.getInstance().getString(R.string.error_confirm_password_input),
                    Toast.LENGTH_SHORT).show();
        } else if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(this,
                    YKApp.getInstance().getString(R.string.change_password_not_same),
                    Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (null != loadingDialog) {
            dismissDialog(loadingDialog, "change_password");
        }
        // ErrorMessages turns the Volley error into the text shown. The typed values stay in the
        // fields so the user can retry.
        Toast.makeText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object response) {
        if (null != loadingDialog) {
            dismissDialog(loadingDialog, "change_password");
        }
        Toast.makeText(this,
                YKApp.getInstance().getString(R.string.change_password_success),
                Toast.LENGTH_SHORT).show();
        // The screen closes only on success; the raw response object is ignored.
        finish();
    }
}
