/*
 * A seek bar that shows progress but takes no touch input, so only code can change its value.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class YKSeekBar extends SeekBar {

    public YKSeekBar(Context context) {
        super(context);
    }

    public YKSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Ignores touch input so the bar can't be dragged by the user
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also reports the event as unconsumed, so it goes on to the parent.
        return false;
    }
}
