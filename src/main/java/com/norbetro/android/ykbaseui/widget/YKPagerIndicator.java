/*
 * Shows one dot per page in a row and marks the current page. setupCount rebuilds the child images
 * and tags each with its index, and updatePosition finds them by that tag to switch between the
 * lit and unlit drawables. Both drawables are loaded once at construction and shared by every dot.
 */
package com.norbetro.android.ykbaseui.widget;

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
        this(context, null);
    }

    public YKPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public YKPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables(context, attrs, defStyleAttr);
    }

    void loadDrawables(Context context, AttributeSet attrs, int defStyleAttr) {
        litDrawable = context.getResources().getDrawable(R.drawable.ic_indicator_lit);
        unlitDrawable = context.getResources().getDrawable(R.drawable.ic_indicator_unlit);
    }

    /**
     * Replaces any earlier dots and lights the first one. A count of zero or less leaves the row
     * empty, so the trailing updatePosition call does nothing.
     */
    public void setupCount(int count) {
        removeAllViews();
        this.count = count;
        for (int i = 0; i < count; i++) {
            ImageView indicatorChild = new ImageView(getContext());
            indicatorChild.setTag(i);
            addView(indicatorChild, new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.indicator_size),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.indicator_size)));
        }
        updatePosition(0);
    }

    public void updatePosition(int position) {
        Log.i("indicator", "update position = " + position);
        // The range check runs inside the loop, so it only fires when there is at least one dot. A
        // negative position passes the check and leaves every dot unlit.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            if (position >= len) {
                throw new IllegalArgumentException("超过上限");
            }
            ImageView indicatorChild = (ImageView) findViewWithTag(i);
            indicatorChild.setImageDrawable(unlitDrawable);
            if (i == position) {
                indicatorChild.setImageDrawable(litDrawable);
            }
        }
    }

}
