/*
 * A modal, indeterminate progress dialog that shows a message passed in through the fragment
 * arguments. Back presses and outside touches are blocked, so only code can close it.
 */
package com.norbetro.android.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.android.ui.base.BaseDialogFragment;

public class CancelableProgressDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "title";

    /**
     * Storing the message in the arguments lets `onCreateDialog` read it again when the system
     * recreates the fragment.
     */
    public static CancelableProgressDialogFragment newInstance(String message) {
        CancelableProgressDialogFragment fragment = new CancelableProgressDialogFragment();
        Bundle b = new Bundle();
        b.putString(ARG_TITLE, message);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //禁止对话框消失
        getDialog().setCancelable(false);
        // `getDialog()` is already built at this point, because `onCreateDialog` runs before
        // `onCreateView`.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This assumes the fragment was made through `newInstance`; without arguments,
        // `getArguments()` is null.
        String message = getArguments().getString(ARG_TITLE);
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        //使onKey返回值为true,即可拦截到按键事件使得对话框只能在代码中被关闭
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the back key before the dialog can treat it as a cancel;
                // every other key keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return progressDialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
