/*
 * A YKTextView that implements Checkable by holding a checked flag: setChecked stores it,
 * isChecked returns it, and toggle flips it through setChecked and then calls
 * refreshDrawableState.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

public class YKCheckableTextView extends YKTextView implements Checkable {

    /**
     * False until setChecked or toggle changes it.
     */
    private boolean checked;

    public YKCheckableTextView(Context context) {
        super(context);
    }

    public YKCheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKCheckableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        refreshDrawableState();
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
        refreshDrawableState();

    }
}
