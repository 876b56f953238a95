/*
 * Reuses ViewPager's horizontal paging for vertical paging. A base page transformer moves each
 * page from its horizontal slot to a vertical one, and touch events have x and y swapped, scaled
 * to the view's size, before ViewPager sees them.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager: 页面按纵向排开, 手指的上下滑动当作左右滑动交给ViewPager
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Installs the vertical base transform even when no caller transformer is given.
        setPageTransformer(true, null);
    }

    /**
     * 调用方的变换在纵向排列之后执行
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        // The caller's drawing-order flag is replaced by true.
        super.setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal offset and moves the page vertically instead: at position
                // 1 the page shifts left by one width and down by one height, ending directly
                // below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis proportionally onto the other: in a 1080 x 1920 view, (108, 480) becomes
        // (270, 192).
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Swaps back so the event carries its real coordinates again for dispatch to child views
        // when not intercepted.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
