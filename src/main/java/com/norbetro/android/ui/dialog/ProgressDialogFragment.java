/*
 * A full-screen progress dialog with no title and a transparent background, built from a layout.
 * It calls an optional `CancelListener` whenever it is dismissed, whether that happens from code
 * or from a back press.
 */
package com.norbetro.android.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norbetro.android.R;
import com.norbetro.android.ui.callback.CancelListener;

/**
 * 进度对话框，可以添加取消监听
 */
public class ProgressDialogFragment extends DialogFragment {
    //监听回调
    CancelListener callback;

    //设置监听回调
    public static ProgressDialogFragment newInstance(CancelListener callback) {
        // The callback is kept only in this field, not in the arguments.
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // `requestFeature` has to run before the dialog's content is set, which `DialogFragment`
        // does after `onCreateView` returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Outside touches are ignored, but the back key can still cancel the dialog, and that
        // cancel also ends in `onDismiss`.
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.progress_dialog, null);
        return view;
    }

    //对话框dismiss的同时调用外部的cancel监听
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A null callback makes dismissal silent. Note that `onCancel` runs for every dismissal,
        // not only for a user cancel.
        if (callback != null) {
            callback.onCancel();
        }

    }
}
