/*
 * Shows a two-button confirmation: a title, an optional message, and OK and cancel buttons whose
 * labels and actions the caller can replace. The static newInstance overloads all end in the
 * six-argument one, which only copies values into fields; onCreateView reads those fields once to
 * fill the inflated layout. Empty labels keep the layout's own button text and an empty message
 * hides the message view. OK always closes the dialog and then calls confirmListener if one was
 * given.
 */
package com.norbetro.android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.BaseDialogFragment;

/**
 * 通用OkCancel提示型 Dialog
 */
public class OkCancelDialog extends BaseDialogFragment {
    private TextView titleView;

    /**
     * The display values and listeners live only in instance fields, not in the arguments Bundle,
     * and are read in onCreateView.
     */
    CharSequence title;//标题
    private Button cancelButton;//取消
    private Button okButton;//确定
    CharSequence okText;
    CharSequence cancelText;
    com.norbetro.android.ui.callback.LogoutListener confirmListener;

    View.OnClickListener cancelListener;

    private TextView messageView;
    CharSequence message;

    public static OkCancelDialog newInstance(CharSequence title, CharSequence okText,
                                             CharSequence cancelText,
                                             com.norbetro.android.ui.callback.LogoutListener confirmListener) {
        // With a LogoutListener as the fourth argument this call resolves to the five-argument
        // overload that takes a cancel listener, which in turn passes an empty message, so no
        // message is shown.
        return newInstance(title, okText, cancelText, confirmListener, null);
    }

    public static OkCancelDialog newInstance(CharSequence title, CharSequence message, CharSequence okText,
                                             CharSequence cancelText, com.norbetro.android.ui.callback.LogoutListener confirmListener,
                                             View.OnClickListener cancelListener) {
        // The only place that fills the fields; every other overload reaches it directly or
        // through another overload.
        OkCancelDialog okCancelDialog = new OkCancelDialog();
        okCancelDialog.confirmListener = confirmListener;
        okCancelDialog.cancelListener = cancelListener;
        okCancelDialog.title = title;
        okCancelDialog.okText = okText;
        okCancelDialog.message = message;
        okCancelDialog.cancelText = cancelText;
        return okCancelDialog;
    }

    public static OkCancelDialog newInstance(CharSequence title, CharSequence message,
                                             CharSequence okText, CharSequence cancelText,
                                             com.norbetro.android.ui.callback.LogoutListener confirmListener) {
        return newInstance(title, message, okText, cancelText, confirmListener, null);
    }

    public static OkCancelDialog newInstance(CharSequence title, CharSequence okText,
                                             CharSequence cancelText, com.norbetro.android.ui.callback.LogoutListener confirmListener,
                                             View.OnClickListener cancelListener) {
        // The empty message is treated like null in onCreateView, which hides the message view.
        return newInstance(title, "", okText, cancelText, confirmListener, cancelListener);

    }

    public static OkCancelDialog newInstance(String title, com.norbetro.android.ui.callback.LogoutListener confirmListener) {
        // Example: newInstance("Exit?", listener) ends here with okText and cancelText empty, so
        // both buttons keep the labels from ok_cancel_dialog, no message shows, and cancel falls
        // back to plain dismissal.
        return newInstance(title, "", "", confirmListener, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        View view = inflater.inflate(R.layout.ok_cancel_dialog, null);
        messageView = (TextView) view.findViewById(R.id.content);
        titleView = (TextView) view.findViewById(R.id.ok_cancel_title);
        titleView.setText(title);
        cancelButton = (Button) view.findViewById(R.id.ok_cancel_cancel);
        okButton = (Button) view.findViewById(R.id.ok_cancel_ok);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's label.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        // A supplied cancelListener replaces the default handler entirely. It is not combined with
        // the dismissAllowingStateLoss() call below.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            });
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss() runs before confirmListener, and the listener is optional.
                dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onLogout();
                }

            }
        });
        return view;
    }

}
