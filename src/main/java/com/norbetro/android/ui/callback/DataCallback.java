/*
 * Two-step callback: a no-argument notice, then delivery of a T value.
 */
package com.norbetro.android.ui.callback;

public interface DataCallback<T> {

    void onLoad();

    void onLoaded(T data);

}
