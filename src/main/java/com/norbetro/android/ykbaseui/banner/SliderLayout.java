/*
 * Shows pages in a ViewPager that fills the frame, lays a row of dots over its bottom centre to
 * mark the current page, and can advance pages on a timer. Pages are BaseSliderView objects kept
 * in mSliders. SliderAdapter reads that list and asks each page for its view, so every change to
 * the list is followed by notifyDataSetChanged and a rebuild of the dots. While cycling is on, a
 * Handler keeps posting mCycleTask. mCycling records that cycling was asked for, so detaching can
 * drop the pending post and reattaching can resume it.
 */
package com.norbetro.android.ykbaseui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norbetro.android.ykbaseui.banner.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页banner：可左右滑动、按间隔自动轮播的图片页，底部居中的圆点指示当前页
 */
public class SliderLayout extends FrameLayout {

    /**
     * 翻页效果
     */
    public enum Transformer {
        Default
    }

    /**
     * 指示器位置
     */
    public enum PresetIndicators {
        Center_Bottom
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Single source of pages for both the adapter and the dots; list order is page order.
     */
    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final SliderAdapter mAdapter = new SliderAdapter();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this view.
     */
    private final Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between automatic page changes; 4000 unless setDuration changes it.
     */
    private long mDuration = 4000;
    /**
     * True between startAutoCycle and stopAutoCycle; detaching leaves it alone, so
     * onAttachedToWindow knows whether to restart.
     */
    private boolean mCycling;

    /**
     * Moves on one page and then reposts itself, so a single post keeps the cycle going until its
     * callbacks are removed.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nowhere to move, but the task still reposts, so
            // cycling picks up once more pages are added.
            if (mSliders.size() > 1) {
                // Wraps back to the first page: with 3 pages and page 2 showing, (2 + 1) % 3 = 0,
                // reached with a smooth scroll.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
            }
            // Reads mDuration on every run, so a changed duration applies from the next scheduled
            // change.
            mHandler.postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        // Added first, so the indicator added after it is drawn above the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Redraws the dots whenever the selected page changes, whether by a swipe or by the cycle
        // task.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setPresetTransformer(Transformer transformer) {
        // Default为普通的左右平移
        mViewPager.setPageTransformer(false, null);
    }

    public void setPresetIndicator(PresetIndicators presetIndicators) {
        // The cast holds because the constructor added mIndicator to this FrameLayout with
        // FrameLayout parameters.
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 8 dp above the bottom edge; at density 2 that is 16 px.
        int margin = dp(8);
        params.setMargins(0, 0, 0, margin);
        mIndicator.setLayoutParams(params);
    }

    /**
     * 自动轮播的间隔，毫秒
     */
    public void setDuration(long duration) {
        // A post that is already pending keeps its old delay; the new value is used from the next
        // repost.
        mDuration = duration;
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        updateIndicator();
    }

    public void removeAllSliders() {
        // Leaves any running cycle in place; with no pages the task only reposts itself.
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
        updateIndicator();
    }

    public void startAutoCycle() {
        // Removes any pending post first, so repeated starts never queue two copies of the task;
        // the first change then comes a full mDuration later.
        stopAutoCycle();
        mCycling = true;
        mHandler.postDelayed(mCycleTask, mDuration);
    }

    public void stopAutoCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending post so nothing runs while detached; mCycling keeps its value.
        mHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts with a full delay rather than resuming the old countdown.
        if (mCycling) {
            startAutoCycle();
        }
    }

    /**
     * Rebuilds every dot from scratch on each call and highlights the one whose index equals the
     * pager's current item.
     */
    private void updateIndicator() {
        mIndicator.removeAllViews();
        // One page or none shows no dots at all.
        if (mSliders.size() < 2) {
            return;
        }
        // Dots are 6 dp squares with half a dot of margin on each side, so neighbours sit one dot
        // width apart; at density 2 each dot is 12 px.
        int size = dp(6);
        for (int i = 0; i < mSliders.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The current page is opaque white; the others are white at about half alpha.
            shape.setColor(i == mViewPager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            dot.setBackgroundDrawable(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            mIndicator.addView(dot, params);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest: 6 dp at density 1.5 gives 6 * 1.5 + 0.5 =
     * 9.5, truncated to 9.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Serves pages straight from mSliders and uses each page's view as its own key object.
     */
    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity match works because instantiateItem returns the view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Asks the slider for its view each time the pager needs this page and attaches
            // whatever comes back.
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 列表重建后旧页全部重新生成
            return POSITION_NONE;
        }
    }
}
