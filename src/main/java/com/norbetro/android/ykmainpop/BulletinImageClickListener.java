/*
 * Forwards clicks on the bulletin image to the fragment's onClick, and the debouncing base class
 * drops rapid repeat clicks.
 */
package com.norbetro.android.ykmainpop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 公告图片的点击，交给YKBulletinFragment.onClick
 */
class BulletinImageClickListener extends DebouncingOnClickListener {

    private final YKBulletinFragment target;

    BulletinImageClickListener(YKBulletinFragment$$ViewBinder<?> binder, YKBulletinFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick(view);
    }
}
