/*
 * Stand-in for the app's renamed copy of zcweng's ToggleButton (com.zcw.togglebutton.YKToggleButton).
 * A switch drawn as a track with a knob: a click flips it and reports the new state to the
 * OnToggleChanged listener; setToggleOn()/setToggleOff() set the state without reporting it.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class YKToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(YKToggleButton toggleButton, boolean on);
    }

    /**
     * These colours are fixed in this stub and the layout's attributes are never read for them,
     * whereas zcweng's ToggleButton takes its on and off colours from layout attributes.
     */
    private static final int ON_COLOR = Color.rgb(0x4c, 0xd9, 0x64);
    private static final int OFF_COLOR = Color.rgb(0xcc, 0xcc, 0xcc);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean toggleOn;
    private OnToggleChanged onToggleChanged;

    public YKToggleButton(Context context) {
        this(context, null);
    }

    public YKToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                // The knob jumps to its new end at once here, while zcweng's ToggleButton slides
                // it with a spring animation.
                invalidate();
                if (onToggleChanged != null) {
                    onToggleChanged.onToggle(YKToggleButton.this, toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        onToggleChanged = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    /** 50 x 30 dp unless the layout sets a size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float knobX = toggleOn ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, radius * 0.85f, paint);
    }
}
