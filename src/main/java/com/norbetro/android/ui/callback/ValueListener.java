package com.norbetro.android.ui.callback;

/**
 * Callback pair that receives a T value on selection and on deselection.
 */
public interface ValueListener<T> {

    void onSelected(T value);

    void onDeselected(T value);

}
