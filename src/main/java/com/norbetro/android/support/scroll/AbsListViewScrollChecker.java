/*
 * Reports whether a list view is at its top. An empty list counts as top; otherwise item 0 must be
 * the first visible item.
 */
package com.norbetro.android.support.scroll;

import android.view.View;
import android.widget.AbsListView;

import com.norbetro.android.support.refresh.base.ActionBarItemListener;

public class AbsListViewScrollChecker extends ActionBarItemListener {

	public static final Class viewClass = AbsListView.class;

	@Override
	public boolean isAtTop(View view) {
		boolean result = false;

		final AbsListView absListView = (AbsListView) view;
		final int firstItem = 0;

		// 空列表视为在顶端
		if (absListView.getCount() == 0) {
			result = true;
		}
		
		// 滚动到顶端
		else if (absListView.getFirstVisiblePosition() == firstItem) {
			final View firstView = absListView.getChildAt(firstItem);
			// The first child must exist and not be shifted above the list's top edge; if it is
			// null or its top is negative, the result stays false.
			if (firstView != null && firstView.getTop() >= 0) {
				result = true;
			}
		} 
		// 未滚动到顶端
		else {
			result = false;
		}
		return result;
	}

}
