/*
 * Shows a DialogFragment in a transaction that first removes any fragment already held under the
 * same tag, so a repeated request replaces the earlier dialog instead of stacking another one. The
 * one-argument form uses the tag "dialog".
 */
package com.norbetro.android.ui.display;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class DialogHelper {

    public static void showDialog(FragmentActivity activity, DialogFragment dialog) {
        showDialog(activity, dialog, "dialog");
    }

    public static void showDialog(FragmentActivity activity, DialogFragment dialog, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment previous = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (previous != null) {
            transaction.remove(previous);
        }
        // Putting the transaction on the back stack lets Back pop the dialog.
        transaction.addToBackStack(null);
        if (dialog != null) {
            dialog.show(transaction, tag);
        }
    }

}
