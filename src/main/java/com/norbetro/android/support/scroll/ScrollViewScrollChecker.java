/*
 * Reports a view as at its top when its vertical scroll offset is zero or less; any positive
 * offset means it is scrolled down.
 */
package com.norbetro.android.support.scroll;

import android.view.View;
import android.widget.ScrollView;

import com.norbetro.android.support.refresh.base.ActionBarItemListener;

public class ScrollViewScrollChecker extends ActionBarItemListener {

	public static final Class viewClass = ScrollView.class;

	@Override
	public boolean isAtTop(View view) {
		View scrollChild = view;
		if (scrollChild.getScrollY() > 0) {
			return false;
		} else {
			return true;
		}
	}

}
