/*
 * A ScrollView that shares vertical touches with its parent and reports the scroll direction.
 * While it can scroll both ways it stops the parent from intercepting, and at either end it lets
 * the parent intercept. onScrollChanged reports up or down only after the offset has moved more
 * than the touch slop from the last recorded position.
 */
package com.norbetro.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView{

	public SmartScrollView(Context context) {
		super(context);
	}
	private OnScrollDirectionListener scrollListener;
	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	@TargetApi(14)
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("Custom Scroll", canScrollHorizontally(1) + " right");
		Log.i("Custom Scroll", canScrollHorizontally(-1) + " left");
		Log.i("Custom Scroll", getScrollX() + " scroll X");
		Log.i("Custom Scroll", getWidth() + " width");

		// Checked on every event, so interception is allowed again as soon as the content reaches
		// the top or bottom.
		if(canScrollVertically(1) && canScrollVertically(-1)){
			getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(event);
	}

	private int lastScrollY;
	private int touchSlop;
	{
		// This instance initializer runs during construction, before any scroll callback can read
		// touchSlop.
		touchSlop = ViewConfiguration.getTouchSlop();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 只有滚动距离超过touchSlop才算改变了方向
		boolean directionChanged = Math.abs(t - lastScrollY) > touchSlop;

		if(scrollListener != null && directionChanged){
			// A t above lastScrollY means the scroll offset grew, which is reported as
			// onScrolledDown.
			if(t>lastScrollY) {
				scrollListener.onScrolledDown();
				Log.i("smart scroll", "onscroll down");
			}
			else {
				Log.i("smart scroll", "onscroll up");
				scrollListener.onScrolledUp();
			}
		}
		// lastScrollY moves only after a reported step, so small moves add up. With a slop of 8, a
		// scroll of 5 and then 5 more reports once, at 10 from the start.
		if(directionChanged){
			lastScrollY = t;
		}
	}

	public static interface OnScrollDirectionListener{
		public void onScrolledUp();
		public void onScrolledDown();
	}

	public void setScrollListener(OnScrollDirectionListener listener){
		this.scrollListener = listener;
	}
}
