/*
 * Shows a title and one OK button, and can be closed only through that button: touches outside are
 * ignored and the back key is consumed. The title travels in the arguments Bundle, so it is
 * available again when the fragment is recreated, while confirmListener is a plain field set by
 * newInstance.
 */
package com.norbetro.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.BaseDialogFragment;
import com.norbetro.android.ui.callback.LogoutListener;

public class ResetDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleView;

    private TextView okButton;

    LogoutListener confirmListener;

    public static ResetDialog newInstance(String title, LogoutListener confirmListener) {
        ResetDialog resetDialog = new ResetDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        resetDialog.setArguments(args);
        resetDialog.confirmListener = confirmListener;
        return resetDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.reset_dialog, null);

        // Read from the arguments that newInstance set.
        String title = getArguments().getString("title");

        titleView = (TextView) view.findViewById(R.id.reset_title);
        titleView.setText(title);

        okButton = (TextView) view.findViewById(R.id.reset_ok);
        okButton.setOnClickListener(this);

        // getDialog is non-null here because onCreateDialog runs before onCreateView.
        getDialog().setCanceledOnTouchOutside(false); //设置外部取消

        return view;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of BACK, so the dialog is
                // not cancelled; every other key falls through to default handling.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Any click lands here, since only okButton registers this listener. confirmListener runs
        // before dismiss(); a dialog recreated by the system has none and only closes.
        if (confirmListener != null) {
            confirmListener.onLogout();
        }
        dismiss();


    }
}
