/*
 * Collects an email address and a phone number for a reservation and hands them to a
 * LoginListener. The inputs are prefilled from the logged-in user's auth data. On submit three
 * checks run in order: a non-empty email must be valid, a non-empty phone must be valid, and at
 * least one must be given; a failed check shows a toast and leaves the dialog open.
 */
package com.norbetro.android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.base.BaseDialogFragment;
import com.norbetro.android.ui.callback.LoginListener;
import com.norbetro.android.util.AppUtils;

public class ReserveDialog extends BaseDialogFragment implements View.OnClickListener {

    private LoginListener reserveListener;

    private EditText emailInput;

    private EditText phoneInput;

    private Button reserveButton;

    private Button cancelButton;

    /**
     * email and phone hold the last values read from the inputs; only onClick sets them.
     */
    private String email;

    private String phone;

    public static ReserveDialog newInstance(LoginListener reserveListener) {
        ReserveDialog reserveDialog = new ReserveDialog();
        reserveDialog.reserveListener = reserveListener;
        return reserveDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.reserve_dialog, null);

        emailInput = (EditText) view.findViewById(R.id.reserve_email);
        phoneInput = (EditText) view.findViewById(R.id.reserve_phone);
        reserveButton = (Button) view.findViewById(R.id.reserve_btn_reserve);
        cancelButton = (Button) view.findViewById(R.id.reserve_btn_cancel);

        cancelButton.setOnClickListener(this);
        reserveButton.setOnClickListener(this);

        // Prefill only when a session exists; otherwise both inputs start as the layout defines
        // them.
        if (UserSession.isLoggedIn()) {
            emailInput.setText(UserSession.getInstance().getAuthData().getEmail());
            phoneInput.setText(UserSession.getInstance().getAuthData().getPhone());
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reserve_btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.reserve_btn_reserve:
                email = emailInput.getText().toString();

                // An empty email skips the format check. Example: an empty email with a valid
                // phone passes all three checks and submits ("", phone).
                if (!TextUtils.isEmpty(email) && !AppUtils.isEmail(email)) {
                    Toast.makeText(getActivity(), getString(R.string.error_email), Toast.LENGTH_SHORT).show();
                    // break only leaves the switch, without dismissing, so the user can correct
                    // the input.
                    break;
                }

                phone = phoneInput.getText().toString();

                if (!TextUtils.isEmpty(phone) && !AppUtils.isPhoneNumber(phone)) {
                    Toast.makeText(getActivity(), getString(R.string.error_phoneNumber), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached only when each non-empty value is valid, so this check just rejects the
                // case where both are empty.
                if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                    Toast.makeText(getActivity(), getString(R.string.at_least_contact), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Either argument may be an empty string, but never both. dismissAllowingStateLoss() runs only after a
                // successful submit.
                reserveListener.onSubmit(email, phone);
                dismissAllowingStateLoss();
                break;
        }
    }
}
