/*
 * An ImageView that clips its drawing to a circle centred in the view, with a diameter equal to
 * the shorter side, so nothing outside the circle is drawn.
 */
package com.norbetro.android.ykbaseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片控件（头像）：内容裁剪为内切圆
 */
public class YKCircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public YKCircleImageView(Context context) {
        super(context);
    }

    public YKCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the current size; reset drops the
        // previous circle, and reusing the field avoids an allocation per frame.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the image drawing, so the canvas is unclipped again
        // afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
