/*
 * Extends LoadMoreListView to report scroll direction from the first visible row and to hand touch
 * control back to the parent at the list's ends. onScrollChanged compares the first visible
 * position with the one saved on its previous call: a smaller position calls the listener's onShow
 * and a larger one calls onHide.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.norbetro.android.ui.callback.StateListener;

public class SmartLoadMoreListView extends LoadMoreListView{

	int lastFirstVisiblePosition;

	public SmartLoadMoreListView(Context context) {
		super(context);
	}

	public SmartLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartLoadMoreListView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
	}

	StateListener loadMoreListener;

	public void setLoadMoreListener(StateListener listener) {
		loadMoreListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Log.i("smartLoadMore", "l = " + l + " t = " + t + " oldl = " + oldl + " oldt = " + oldt );
		Log.i("smartLoadMore", "LastFirstVisiblePosition = " + lastFirstVisiblePosition + "newFirstVisiblePosition = " + getFirstVisiblePosition());
		int newFirstVisiblePosition = getFirstVisiblePosition();
		if(loadMoreListener != null){
			// Equal positions call neither, so scrolling within one row reports nothing.
			if(lastFirstVisiblePosition > getFirstVisiblePosition())
				loadMoreListener.onShow();
			if(lastFirstVisiblePosition < getFirstVisiblePosition())
				loadMoreListener.onHide();
		}
		// Updated even when there is no listener, so a listener set later compares against a
		// current position.
		lastFirstVisiblePosition = getFirstVisiblePosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At the top or bottom end the parent may intercept touches again.
		if(!canScrollVertically(1) || !canScrollVertically(-1)){
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(event);
		}
}
