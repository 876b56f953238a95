/*
 * Offers a refresh listener type that is also an ActionBarHelper.OnRefreshListener, so
 * implementations can be passed straight to attach.
 */
package com.norbetro.android.support.refresh;

import com.norbetro.android.support.actionbar.ActionBarHelper;

/**
 * 下拉刷新：由BaseActivity.attachToActionBar交给ActionBarHelper处理
 */
public class PullRefreshHelper {

    public interface OnRefreshListener extends ActionBarHelper.OnRefreshListener {
    }
}
