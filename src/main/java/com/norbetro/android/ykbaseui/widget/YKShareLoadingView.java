/*
 * Draws a horizontal loading bar made of a grey rounded frame, a rounded inner track and a rounded
 * fill whose width follows currentCount divided by maxCount. onMeasure fixes the size,
 * onAttachedToWindow creates both paints, and onDraw rebuilds every rectangle from these on each
 * frame. The color field picks the fill style, and only mode 1 adds a gradient shader. Set
 * maxCount before currentCount, because setCurrentCount clamps against the maxCount held at that
 * moment and then redraws.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class YKShareLoadingView extends View {


    // 渐变色
    private static final int colorsFirst[] = new int[]{
            Color.parseColor("#009cf6"), Color.parseColor("#009cf6")};
    /**
     * Both arrays hold the same colour twice, so the gradient is uniform and modes 1 and 2 differ
     * only in fill width.
     */
    private static final int colorsSecond[] = new int[]{
            Color.parseColor("#009cf6"), Color.parseColor("#009cf6")};
    // 最大进度值
    private float maxCount, currentCount;
    // 边框颜色
    private Paint backgroundPaint, progressPaint;
    private int viewWidth;
    private int viewHeight;
    // 边框
    private RectF backgroundRect;
    //背景进度条
    private RectF progressRect;
    private LinearGradient progressGradient;
    // 块
    private RectF clipRect;
    //颜色
    private int color;

    public YKShareLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public YKShareLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YKShareLoadingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Corner radius for all three rectangles is a third of the height. For example, a 45 px
        // view gives 15, and integer division puts the inner track between y 11 and 34.
        int offset = viewHeight / 3;
        // 高填充画圆角矩形
        backgroundRect = new RectF(0, 0, viewWidth, viewHeight);
        final PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pdf);
        canvas.drawRoundRect(backgroundRect, offset, offset, backgroundPaint);

        //矩形
        progressRect = new RectF(8, viewHeight / 4, viewWidth - 15, viewHeight - viewHeight / 4);
        // With maxCount at 0 this float division gives NaN or infinity instead of throwing.
        float progress = currentCount / maxCount;
        canvas.drawRoundRect(progressRect, offset, offset, backgroundPaint);
        // 画进度
        if (progress <= 0.05f) {
            if (progress != 0) {
                progressPaint.setColor(colorsFirst[1]);
            } else {
                progressPaint.setColor(Color.TRANSPARENT);
            }
        } else {
            if (color == 1) {
                progressPaint.setColor(colorsFirst[1]);
            } else if (color == 2) {
                progressPaint.setColor(colorsSecond[1]);
            }
            int[] colors = new int[2];
            if (color == 1) {
                System.arraycopy(colorsFirst, 0, colors, 0, 2);
            } else if (color == 2) {
                System.arraycopy(colorsSecond, 0, colors, 0, 2);
            }
            float[] position = new float[colors.length];
            position[0] = maxCount / 3 / currentCount;
            position[1] = 1.0f - position[0] * 2;
            position[position.length - 1] = 1.0f;
            // 确定绘制范围
            if (color == 1) {
                // The gradient ends 40 px short of the scaled width, and MIRROR reflects it past
                // that point. For example, width 300 at progress 0.5 ends at x 108.5.
                progressGradient = new LinearGradient(
                        3,
                        3,
                        (viewWidth - 3) * progress - 40*1,
                        viewHeight,
                        colors, null, Shader.TileMode.MIRROR);
                progressPaint.setShader(progressGradient);
            }

        }
        // 画填充
        if (color == 1) {
            // Mode 1 trims 20 px and mode 2 trims 10 px. At width 300 the fill ends at x 280 or
            // 290 at full progress, while the inner track ends at 285.
            clipRect = new RectF(0, viewHeight / 4, viewWidth * progress - 10*2, viewHeight - viewHeight / 4);
        } else if (color == 2) {
            clipRect = new RectF(0, viewHeight / 4, viewWidth * progress -10*1, viewHeight - viewHeight / 4);
        }
        if (clipRect != null) {
            canvas.drawRoundRect(clipRect, offset, offset, progressPaint);
        }
    }

    private int dpToPx(final int valueInDp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 15 dp at density 1.5 is 22.5, which becomes 23.
        return (int) (valueInDp * scale + 0.5f * (valueInDp >= 0 ? 1 : -1));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float progressCount) {
        // Only the upper bound is clamped, so negative values pass through.
        this.currentCount = progressCount >= this.maxCount ? maxCount : progressCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            viewWidth = widthSize;
        } else {
            viewWidth = 0;
        }
        // A wrap-content or unconstrained height becomes 15 dp, and only an exact height is kept
        // as given.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = dpToPx(15);
        } else {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paints are rebuilt on each attach, which drops any shader or colour that earlier frames
        // left on the fill paint.
        backgroundPaint = new Paint();
        progressPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        progressPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setColor(Color.parseColor("#c4c4c4"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
