/*
 * Callback interface with one no-argument method that reports a cancel.
 */
package com.norbetro.android.ui.callback;

public interface CancelListener {

    void onCancel();

}
