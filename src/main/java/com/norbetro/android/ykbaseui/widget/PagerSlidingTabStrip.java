/*
 * Builds one equal-width TextView tab per page of a bound ViewPager and, in onDraw, paints an
 * indicator bar under the current tab plus red dots on flagged tabs. A PageListener registered on
 * the pager feeds the scroll position and offset into currentPosition and currentPositionOffset,
 * so the bar slides between tabs as the pager scrolls; it also marks the selected tab when a page
 * is selected. setViewPager must be called before any tabs can appear, and notifyDataSetChanged
 * has to be called again after the adapter's pages change.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏: 每页一个标签(取自adapter的getPageTitle), 当前页下方画指示条,
 * 点标签切到该页; 标签右上角可显示提示红点
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tip flags by tab index; they survive tab rebuilds, and an index with no tab is never drawn.
     */
    private final SparseBooleanArray tabTips = new SparseBooleanArray();
    /**
     * 2 dp truncated to whole pixels, for example 3 px at density 1.5.
     */
    private final int indicatorHeight;
    /**
     * 3 dp kept as a float; the radius of each tip dot.
     */
    private final float tipRadius;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Stored so that tabs built later also get the colour set through setTextColor.
     */
    private ColorStateList tabTextColor = ColorStateList.valueOf(Color.DKGRAY);
    /**
     * Page index and the fraction, 0 to 1, of the swipe towards the next page, as reported by
     * onPageScrolled; onDraw places the bar from these two values.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the scroll view's width, so weight-1 tabs share it evenly
        // when they would otherwise be narrower.
        setFillViewport(true);
        // Makes sure onDraw runs, so the bar and the tip dots get painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tipRadius = 3 * density;
        // Opaque blue default for the bar until setIndicatorColorResource changes it.
        indicatorPaint.setColor(0xFF009FF2);
        tipPaint.setColor(Color.RED);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Registered here, so the strip follows the pager without the caller adding anything;
        // callers who want page events use setOnPageChangeListener.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * 按adapter重建标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Without a pager or an adapter, the strip is left empty.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click handler keeps its own tab index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty label.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(tabTextColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab the same share of the width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = pager.getCurrentItem();
        // The bar snaps to the current page; a swipe in progress takes over again at its next
        // onPageScrolled.
        currentPositionOffset = 0;
        updateSelectedTab();
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setTextColor(ColorStateList textColor) {
        tabTextColor = textColor;
        // Each child is a TextView because notifyDataSetChanged adds nothing else.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
        }
    }

    /**
     * 显示或隐藏第index个标签右上角的红点
     */
    public void setTabTipVisible(int index, boolean visible) {
        tabTips.put(index, visible);
        invalidate();
    }

    private void updateSelectedTab() {
        // With no pager, -1 matches no tab, so none is selected; the selected state lets a
        // ColorStateList colour the current tab.
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        if (tabCount == 0) {
            return;
        }
        // Clamped, so a position past the last tab still draws the bar under the last one.
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Mid-swipe the bar moves towards the next tab: with tabs at 0–100 and 100–200 and an
        // offset of 0.25, left is 25 and right is 125.
        if (currentPositionOffset > 0 && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = left + currentPositionOffset * (nextTab.getLeft() - left);
            right = right + currentPositionOffset * (nextTab.getRight() - right);
        }
        int height = getHeight();
        // Drawn as a strip indicatorHeight tall along the bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        for (int i = 0; i < tabCount; i++) {
            if (tabTips.get(i)) {
                View tab = tabsContainer.getChildAt(i);
                // Each dot's centre sits three radii in from the tab's right edge and down from
                // its top; at density 2 the radius is 6 px, so the centre is 18 px from each edge.
                canvas.drawCircle(tab.getRight() - tipRadius * 3, tab.getTop() + tipRadius * 3, tipRadius, tipPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Invalidates on every scroll frame so the bar follows the finger.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelectedTab();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
