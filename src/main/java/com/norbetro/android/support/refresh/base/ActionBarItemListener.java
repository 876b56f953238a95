/*
 * Strategy for deciding whether a given view is scrolled to its top.
 */
package com.norbetro.android.support.refresh.base;

import android.view.View;

/**
 * 判断可下拉刷新的View是否已滚动到顶端
 */
public abstract class ActionBarItemListener {

    public abstract boolean isAtTop(View view);
}
