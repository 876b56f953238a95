/*
 * Implements pull-to-refresh on top of the activity's action bar. attach installs a touch listener
 * on a scrollable view, and handleTouch tracks a downward drag that begins while the view is at
 * its top. Once the drag exceeds one action-bar height, show(true) brings the header in and the
 * refresh listener fires. The helper stays in the refreshing state, ignoring further pulls, until
 * the caller invokes hide().
 */
package com.norbetro.android.support.actionbar;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.norbetro.android.R;
import com.norbetro.android.support.refresh.base.ActionBarItemListener;
import com.norbetro.android.support.scroll.AbsListViewScrollChecker;
import com.norbetro.android.support.scroll.ScrollViewScrollChecker;
import com.norbetro.android.support.scroll.StickyListScrollChecker;
import com.norbetro.android.support.scroll.WebViewScrollChecker;
import com.norbetro.android.ui.base.BaseActivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * ActionBar下拉刷新：attach的View滚动到顶端后继续下拉，ActionBar换成刷新头并通知OnRefreshListener；
 * 数据加载完后调用hide()恢复ActionBar
 */
public class ActionBarHelper {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    public interface OnActionItemClickListener {
    }

    private BaseActivity activity;
    private View contentLayout;
    private View refreshView;
    private ActionBarItemListener scrollChecker;
    private OnActionItemClickListener itemClickListener;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    /**
     * -1 means no drag is being tracked; any value of 0 or more is the Y coordinate where tracking
     * began.
     */
    private float downY = -1;
    private int pullDistance;

    public ActionBarHelper(BaseActivity activity, View contentLayout) {
        this.activity = activity;
        this.contentLayout = contentLayout;
        // The threshold in pixels equals the action-bar height, and the comparison is strict. For
        // a bar 144px tall, a pull of 145px triggers a refresh but a pull of 144px does not.
        this.pullDistance = activity.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
    }

    /**
     * view为null时解除之前的绑定；layoutBgColor为颜色资源id，-1表示不改变刷新头背景
     */
    public void attach(View view, OnActionItemClickListener itemClickListener, OnRefreshListener refreshListener, int layoutBgColor) {
        if (refreshView != null) {
            // Removes the listener from the previously attached view so that a replaced view no
            // longer triggers refreshes.
            refreshView.setOnTouchListener(null);
        }
        this.refreshView = view;
        this.itemClickListener = itemClickListener;
        this.refreshListener = refreshListener;
        this.downY = -1;
        if (view == null) {
            return;
        }
        scrollChecker = getScrollChecker(view);
        if (layoutBgColor != -1) {
            activity.getYKActionBar().getHeaderView().setBackgroundColor(activity.getResources().getColor(layoutBgColor));
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(v, event);
                // Returning false lets the view still receive every event and scroll normally;
                // this helper only observes.
                return false;
            }
        });
    }

    private void handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press that starts below the top is not tracked until the move branch sees the
                // view back at its top.
                downY = scrollChecker.isAtTop(v) ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Tracking can start in the middle of a gesture once the user scrolls up to the
                // top. The pull distance is then measured from that point, not from the original
                // press.
                if (downY < 0 && scrollChecker.isAtTop(v)) {
                    downY = event.getY();
                } else if (downY >= 0 && !refreshing && event.getY() - downY > pullDistance) {
                    downY = -1;
                    show(true);
                    if (refreshListener != null) {
                        refreshListener.onRefreshStarted(v);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
    }

    private ActionBarItemListener getScrollChecker(View view) {
        if (view instanceof StickyListHeadersListView) {
            return new StickyListScrollChecker();
        } else if (view instanceof AbsListView) {
            return new AbsListViewScrollChecker();
        } else if (view instanceof WebView) {
            return new WebViewScrollChecker();
        }
        // Any view that is not a StickyListHeadersListView, AbsListView or WebView is checked as a
        // ScrollView.
        return new ScrollViewScrollChecker();
    }

    /**
     * 显示刷新头，refreshing为true时进入刷新状态
     */
    public void show(boolean refreshing) {
        this.refreshing = refreshing;
        activity.getYKActionBar().getHeaderView().setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's layout space while the header is shown.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 刷新结束，恢复ActionBar
     */
    public void hide() {
        this.refreshing = false;
        activity.getYKActionBar().getHeaderView().setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
