/*
 * A WebView that reports the direction of vertical scrolling to an optional StateListener: moving
 * back toward the top calls onShow, and moving further down calls onHide.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norbetro.android.ui.callback.StateListener;

public class YKObservableWebView extends WebView {
    public YKObservableWebView(Context context) {
        super(context);
    }

    public YKObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YKObservableWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    private StateListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // For example, oldt 200 to t 150 calls onShow, and 150 to 200 calls onHide. Equal
            // offsets, as in a purely horizontal scroll, call neither.
            if (oldt > t) {
                scrollListener.onShow();
            }

            if (oldt < t) {
                scrollListener.onHide();
            }

        }
    }

    public void setScrollListener(StateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
