/*
 * A Button subclass that only forwards the three standard view constructors, so it can be built in
 * code or inflated from layout XML.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class YKButton extends Button {
    public YKButton(Context context) {
        super(context);
    }

    public YKButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
