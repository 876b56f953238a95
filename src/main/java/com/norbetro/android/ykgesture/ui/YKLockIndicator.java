/*
 * Draws a grid of lock-pattern nodes, three rows by three columns, and highlights each cell whose
 * index appears in the string given to setPath. It sizes itself to fit the grid exactly. The
 * constructor that takes attributes loads both node drawables and takes the node size and spacing
 * from the normal drawable's intrinsic size. The constructor that takes only a Context skips all
 * of this, so paint and both drawables stay null. With them null the view draws nothing and falls
 * back to the default measurement.
 */
package com.norbetro.android.ykgesture.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norbetro.android.R;

/**
 * Every position and size is computed from the node size and spacing set in the constructor, so
 * the layout rules and the drawing loop always agree.
 */
public class YKLockIndicator extends View {
    private int rows = 3;
    private int columns = 3;
    private int nodeWidth = 40;
    private int nodeHeight = 40;
    private int spacingX = 5;
    private int spacingY = 5;
    private int strokeWidth = 3;
    private Paint paint = null;
    private String path;

    private Drawable selectedDrawable = null;
    private Drawable normalDrawable = null;

    public YKLockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        selectedDrawable = getResources().getDrawable(R.mipmap.lock_pattern_node_pressed);
        normalDrawable = getResources().getDrawable(R.mipmap.lock_pattern_node_normal);

        if (normalDrawable != null) {
            nodeWidth = normalDrawable.getIntrinsicWidth();
            nodeHeight = normalDrawable.getIntrinsicHeight();

            // The spacing is a quarter of the node size. For example, an 80-pixel node gives a
            // 20-pixel gap.
            spacingX = nodeWidth / 4;
            spacingY = nodeHeight / 4;
            // Bounds start at the origin because onDraw moves the canvas to each cell rather than
            // moving the drawable.
            normalDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
            // The selected drawable is given the normal drawable's size, so both states fill the
            // same box.
            selectedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);

        }
    }

    public YKLockIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (normalDrawable != null && selectedDrawable != null) {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    paint.setColor(Color.BLACK);
                    // Each cell's offset is its index times node size plus spacing. With an
                    // 80-pixel node and 20-pixel spacing, column 2 starts at 2*20 + 2*80 = 200.
                    int tlX = spacingY * j + nodeHeight * j;
                    int tlY = spacingX * i + nodeWidth * i;

                    // Each translation is undone by the matching restore below, so every offset is
                    // measured from the view's origin and never adds up across cells.
                    canvas.save();
                    canvas.translate(tlX, tlY);
                    // Indexes run row by row from 0 to rows*columns-1 and are looked up in path as
                    // substrings. A cell whose index occurs in path draws selectedDrawable. Every
                    // other cell draws normalDrawable, and so do all cells when path is null or
                    // empty.
                    String index = String.valueOf(i * columns + j + 0);
                    if (TextUtils.isEmpty(path)) {
                        normalDrawable.draw(canvas);
                    } else {
                        if (path.indexOf(index) == -1) {
                            normalDrawable.draw(canvas);
                        } else {
                            selectedDrawable.draw(canvas);
                        }
                    }
                    canvas.restore();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (normalDrawable != null) {
            // The width is the node size times the count plus a gap between neighbours only. For
            // 80-pixel nodes with 20-pixel gaps that is 3*80 + 20*2 = 280, and the height works
            // the same way.
            int width = columns * nodeHeight + spacingY * (columns - 1);
            int height = rows * nodeWidth + spacingX * (rows - 1);
            setMeasuredDimension(width, height);
        } else {
            // Without drawables the default View measurement is used instead.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The view redraws with the new highlight. For example, "048" lights the three cells on the
     * main diagonal, and null or "" clears every highlight.
     */
    public void setPath(String path) {
        this.path = path;
        invalidate();
    }
}
