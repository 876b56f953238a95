/*
 * Callback pair notified when a page is entered and when it is exited.
 */
package com.norbetro.android.ui.callback;

public interface PageListener {

    void onEnter();

    void onExit();

}
