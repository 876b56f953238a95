/*
 * An EditText subclass that adds no behaviour; it only forwards the three standard view
 * constructors for use in code or layout XML.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class YKEditText extends EditText {
    public YKEditText(Context context) {
        super(context);
    }

    public YKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
