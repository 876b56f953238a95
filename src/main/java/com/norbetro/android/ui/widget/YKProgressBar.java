/*
 * A ProgressBar subclass that adds no behaviour; it only forwards the three standard view
 * constructors for use in code or layout XML.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class YKProgressBar extends ProgressBar {
    public YKProgressBar(Context context) {
        super(context);
    }

    public YKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
