/*
 * Callback pair notified when something is shown and when it is hidden.
 */
package com.norbetro.android.ui.callback;

public interface StateListener {

    void onShow();

    void onHide();

}
