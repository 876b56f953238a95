/*
 * Forwards clicks on the bulletin popup's close button to the fragment's onClick, and the
 * debouncing base class drops rapid repeat clicks.
 */
package com.norbetro.android.ykmainpop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 公告弹层的关闭按钮的点击，交给YKBulletinFragment.onClick
 */
class BulletinCloseClickListener extends DebouncingOnClickListener {

    private final YKBulletinFragment target;

    BulletinCloseClickListener(YKBulletinFragment$$ViewBinder<?> binder, YKBulletinFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick(view);
    }
}
