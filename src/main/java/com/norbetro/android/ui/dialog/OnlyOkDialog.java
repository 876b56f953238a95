/*
 * Shows a message with a single button whose click is forwarded to a LogoutListener; this class
 * does not close the dialog on that click. Message, label and listener are set only through
 * newInstance and kept in plain fields.
 */
package com.norbetro.android.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ui.callback.LogoutListener;

public class OnlyOkDialog extends DialogFragment implements View.OnClickListener {

    private TextView messageView;

    private TextView okButton;

    String okText;

    String message;

    LogoutListener confirmListener;

    public static OnlyOkDialog newInstance(String message, String okText,
                                           LogoutListener confirmListener) {
        OnlyOkDialog onlyOkDialog = new OnlyOkDialog();
        onlyOkDialog.message = message;
        onlyOkDialog.okText = okText;
        onlyOkDialog.confirmListener = confirmListener;
        return onlyOkDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Dialog already exists here because DialogFragment creates it in onCreateDialog
        // before onCreateView; touches outside it are ignored, while the back key can still cancel
        // it.
        getDialog().setCanceledOnTouchOutside(false); //设置外部取消
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.only_ok_dialog, null);
        messageView = (TextView) view.findViewById(R.id.content);
        messageView.setText(message);

        okButton = (TextView) view.findViewById(R.id.only_btn_ok);
        // A null or empty okText falls back to the ok string resource.
        okButton.setText(TextUtils.isEmpty(okText) ? getString(R.string.ok) : okText);
        okButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.only_btn_ok:
                // Only the OK button registers this listener, so this case is the one reached;
                // newInstance must have been given a listener.
                confirmListener.onLogout();
                break;
        }
    }
}
