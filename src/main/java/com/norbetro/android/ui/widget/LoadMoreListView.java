/*
 * Two flags, loading and noMoreData, decide whether loadMore may start a request. One footer
 * TextView shows the latest state through its text and visibility. Requests start when scrolling
 * stops or the footer is tapped. Each request must be closed by one of the three owner callbacks,
 * otherwise loading stays true and no further request goes out. The list is its own scroll
 * listener and forwards every event to an optional outside listener.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.android.R;

/**
 * ListView with a footer: when a scroll stops on the last row, the listener is asked for the next
 * page. The owner then reports onLoadComplete, onLoadFailed (a tap on the footer tries again) or
 * onNoMoreData (no more requests until the next onLoadComplete).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener scrollListener;
    private TextView footer;
    private boolean loading;
    private boolean noMoreData;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The list is passed as parent only to get layout params, with attachToRoot false. The
        // footer is then added with null data and is not selectable.
        footer = (TextView) LayoutInflater.from(context).inflate(R.layout.list_no_more_data, this, false);
        footer.setOnClickListener(this);
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        // This calls super because the override below only stores the outside listener. Calling
        // the override here would leave the list deaf to its own scroll events.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** The list keeps listening itself and passes every scroll on to this listener. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void onLoadComplete() {
        loading = false;
        noMoreData = false;
        footer.setVisibility(View.GONE);
    }

    public void onLoadFailed() {
        loading = false;
        showFooter("加载失败，点击重试");
    }

    public void onNoMoreData() {
        loading = false;
        noMoreData = true;
        showFooter(getContext().getString(R.string.no_more_data));
    }

    private void showFooter(String text) {
        footer.setText(text);
        footer.setVisibility(View.VISIBLE);
    }

    private void loadMore() {
        if (loadMoreListener != null && !loading && !noMoreData) {
            loading = true;
            showFooter("正在加载...");
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At least one data row must exist besides the headers and footers, so an empty list never
        // asks for more. For example, one header, the footer and no rows give getCount 2, which is
        // not greater than 1 + 1.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
