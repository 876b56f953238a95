/*
 * Reports whether a sticky-header list is at its top, by the same rule as the AbsListView checker.
 * It declares no viewClass field, unlike the other checkers.
 */
package com.norbetro.android.support.scroll;

import android.view.View;

import com.norbetro.android.support.refresh.base.ActionBarItemListener;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyListScrollChecker extends ActionBarItemListener {

	@Override
	public boolean isAtTop(View view) {
		boolean result = false;

		final StickyListHeadersListView stickyListHeader = (StickyListHeadersListView) view;
		final int firstItem = 0;

		// 空列表视为在顶端
		if (stickyListHeader.getCount() == 0) {
			result = true;
		}
		// 滚动到顶端
		else if (stickyListHeader.getFirstVisiblePosition() == firstItem) {
			final View firstView = stickyListHeader.getChildAt(firstItem);
			// A null first child, or one whose top is above zero, keeps the result false.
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
