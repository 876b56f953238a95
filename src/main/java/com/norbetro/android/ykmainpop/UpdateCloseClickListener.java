/*
 * Forwards clicks on the update popup's close button to the fragment's onClick, and the debouncing
 * base class drops rapid repeat clicks.
 */
package com.norbetro.android.ykmainpop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 升级弹层的关闭按钮的点击，交给YKUpdateFragment.onClick
 */
class UpdateCloseClickListener extends DebouncingOnClickListener {

    private final YKUpdateFragment target;

    UpdateCloseClickListener(YKUpdateFragment$$ViewBinder<?> binder, YKUpdateFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick(view);
    }
}
