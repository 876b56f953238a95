/*
 * After each layout pass, shrinks its own text size until the whole text, measured as one line,
 * fits inside the width between the paddings.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字超出宽度时缩小字号的TextView
 */
public class AutoFitTextView extends TextView {

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each pass lowers the size by 1px. The loop stops at 10px, or right away when the content
        // width is zero or less, for example before the view has a size.
        while (width > 0 && getTextSize() > 10 && getPaint().measureText(getText().toString()) > width) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
        }
    }
}
