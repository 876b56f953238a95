/*
 * A TextView that catches ArrayIndexOutOfBoundsException from measuring, from gravity changes and
 * from setting text. The first two retry once after resetting the text to its String form, while a
 * failure in setText is simply dropped.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YKTextView extends TextView {
    public YKTextView(Context context) {
        super(context);
    }

    public YKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On that exception the text is replaced by its String form, which drops any spans, and
        // measuring runs once more. A second failure is not caught.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            this.setText(this.getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        // Uses the same recovery as onMeasure: the text is reset to its String form, then gravity
        // is set once more.
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            this.setText(this.getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (final ArrayIndexOutOfBoundsException e) {
            // text layout failures are ignored
        }
    }
}
