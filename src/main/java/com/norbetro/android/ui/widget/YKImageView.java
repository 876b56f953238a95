/*
 * An ImageView subclass that adds no behaviour; it only forwards the three standard view
 * constructors for use in code or layout XML.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YKImageView extends ImageView {
    public YKImageView(Context context) {
        super(context);
    }

    public YKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
