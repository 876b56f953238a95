/*
 * A row of dot images for a pager. setCount rebuilds one ImageView per page, each tagged with its
 * index, and setPosition gives one dot the lit drawable and the rest the unlit one. Both drawables
 * are loaded once, from resources, when the view is constructed.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbetro.android.R;

public class YKPagerIndicator extends LinearLayout {

    Drawable litDrawable;
    Drawable unlitDrawable;

    int count;

    public YKPagerIndicator(Context context) {
        super(context);
        initDrawables(context, null, 0);
    }

    public YKPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context, attrs, 0);
    }

    public YKPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(context, attrs, defStyle);
    }

    void initDrawables(Context context, AttributeSet attrs, int defStyle) {
        litDrawable = context.getResources().getDrawable(R.drawable.ic_indicator_lit);
        unlitDrawable = context.getResources().getDrawable(R.drawable.ic_indicator_unlit);
    }

    /**
     * Each dot is a square of indicator_size pixels, and after rebuilding the first dot is lit. A
     * count of 0 leaves no children, so the setPosition(0) call has nothing to loop over.
     */
    public void setCount(int count) {
        removeAllViews();
        this.count = count;
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            view.setTag(i);
            this.addView(view, new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.indicator_size),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.indicator_size)));
        }

        setPosition(0);
    }

    /**
     * Works from the current child count, not the count field. With 3 dots and index 1, dots 0 and
     * 2 get the unlit drawable and dot 1 the lit one. With at least one dot, an index at or above
     * the child count throws IllegalArgumentException, while a negative index leaves all dots
     * unlit.
     */
    public void setPosition(int index) {
        Log.i("indicator", "update position = " + index);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (index >= count) {
                throw new IllegalArgumentException("超过上限");
            }
            // findViewWithTag matches tags with equals, so the Integer tag i set in setCount finds
            // the dot for index i.
            ImageView view = (ImageView) findViewWithTag(i);
            view.setImageDrawable(unlitDrawable);
            if (i == index) {
                view.setImageDrawable(litDrawable);
            }
        }
    }
}
