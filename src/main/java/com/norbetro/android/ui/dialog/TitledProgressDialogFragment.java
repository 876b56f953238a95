/*
 * A plain indeterminate progress dialog whose message comes from the fragment arguments. Outside
 * touches and the dialog's own cancel are turned off, but unlike
 * `CancelableProgressDialogFragment` it installs no key listener.
 */
package com.norbetro.android.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TitledProgressDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";

    /**
     * The message goes into the arguments so that `onCreateDialog` can rebuild the dialog after
     * recreation.
     */
    public static TitledProgressDialogFragment newInstance(String message) {
        TitledProgressDialogFragment fragment = new TitledProgressDialogFragment();
        Bundle b = new Bundle();
        b.putString(ARG_TITLE, message);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This runs after `onCreateDialog`, so the dialog already exists; it repeats the
        // outside-touch setting made there.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This requires creation through `newInstance`; with no arguments it would dereference
        // null.
        String message = getArguments().getString(ARG_TITLE);
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    //region Override Method
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    //endregion Override Method
}
