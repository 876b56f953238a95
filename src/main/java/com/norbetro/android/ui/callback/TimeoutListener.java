/*
 * Interface declaring one no-argument method, initActionBar, and nothing else.
 */
package com.norbetro.android.ui.callback;

public interface TimeoutListener {

    void initActionBar();

}
