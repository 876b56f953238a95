/*
 * A RelativeLayout that only hands its context and XML attributes to the parent constructor and
 * adds no behaviour.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可选中的红包条目
 */
public class CheckableRelativeLayout extends RelativeLayout {

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
