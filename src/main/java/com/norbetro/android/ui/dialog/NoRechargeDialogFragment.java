/*
 * A notice dialog for an account that has not been recharged. It shows a message text, and a tap
 * anywhere on it dismisses the dialog. The message comes from the field set by a factory, or from
 * the arguments when the field is null.
 */
package com.norbetro.android.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.base.BaseDialogFragment;

/**
 * 未充值提示对话框
 */
public class NoRechargeDialogFragment extends BaseDialogFragment {

    /**
     * The message is kept in a field; newInstance also stores it in the arguments.
     */
    private static final String ARG_MESSAGE = "message";
    private String message;
    private TextView contentView;

    /**
     * The message is written to the field for immediate use and to the arguments so it survives
     * recreation of the fragment.
     */
    public static NoRechargeDialogFragment newInstance(String message) {
        NoRechargeDialogFragment fragment = new NoRechargeDialogFragment();
        fragment.message = message;
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the field is set here, with the default notice string. No arguments are written, so a
     * recreated instance has a null message.
     */
    public static NoRechargeDialogFragment newDefault() {
        NoRechargeDialogFragment fragment = new NoRechargeDialogFragment();
        fragment.message = YKApp.getInstance().getString(R.string.account_notice1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.no_recharge_dialog, null);
        contentView = (TextView) view.findViewById(R.id.notice_content);
        // The field wins when it has been set. The fallback only matters when the field is null,
        // as in an instance the system has recreated.
        if (message == null && getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
        }
        contentView.setText(message);
        // A tap anywhere on the dialog's root view calls dismiss().
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
