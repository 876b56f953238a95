/*
 * DialogFragment base that gives every subclass STYLE_NO_TITLE with theme 0, so the style picks
 * its default theme; onCreateView and show only delegate to the superclass.
 */
package com.norbetro.android.ui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int resultId = super.show(transaction, tag);

        return resultId;
    }


}
