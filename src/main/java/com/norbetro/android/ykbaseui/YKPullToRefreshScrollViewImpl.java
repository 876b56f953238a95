/*
 * A PullToRefreshScrollView whose inner ScrollView reports each vertical scroll change to one
 * optional listener. The library gets the inner view from createRefreshableView, and the anonymous
 * subclass forwards the new top offset.
 */
package com.norbetro.android.ykbaseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 下拉刷新的ScrollView, 内容滚动时通知当前的纵向位置
 */
public class YKPullToRefreshScrollViewImpl extends PullToRefreshScrollView {

    public interface OnContentScrollChangedListener {
        void onContentScrollChanged(float currentY);
    }

    /**
     * Holds one listener: setting a new one replaces the old, and null stops notifications.
     */
    private OnContentScrollChangedListener onContentScrollChangedListener;

    public YKPullToRefreshScrollViewImpl(Context context) {
        super(context);
    }

    public YKPullToRefreshScrollViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnContentScrollChangedListener(OnContentScrollChangedListener listener) {
        onContentScrollChangedListener = listener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // The field is read on every scroll, so a listener set after the view is built
                // still takes effect.
                if (onContentScrollChangedListener != null) {
                    // t is the new vertical scroll offset in pixels, widened to float; the
                    // horizontal offset is not passed on.
                    onContentScrollChangedListener.onContentScrollChanged(t);
                }
            }
        };
    }
}
