/*
 * A ProgressBar subclass that adds nothing beyond calling the parent's XML constructor.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形进度（投资进度百分比）
 */
public class HoloCircularProgressBar extends ProgressBar {

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
