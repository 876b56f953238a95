/*
 * A vertical LinearLayout that builds its two rows in code. Each row has a title that fills the
 * spare width and a count label on the right. The constructor keeps both count labels so
 * setLoanCount and setRedPackageCount can update them later. expand and collapse show or hide
 * every child row together.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.android.R;

/**
 * 侧滑菜单中的导航条目：投资记录、我的红包，条目右侧显示数量；可展开或收起
 */
public class NavigationView extends LinearLayout {

    private TextView loanCountView;
    private TextView redPackageCountView;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        loanCountView = addItem(context.getString(R.string.sliding_navigation_invest_record));
        redPackageCountView = addItem(context.getString(R.string.account_my_redBag));
    }

    /**
     * Returns the count label rather than the row, so callers keep only the part that changes.
     */
    private TextView addItem(String title) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_title_padding);
        item.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        // Width 0 with weight 1 gives the title all the space the count label leaves, which pins
        // the count to the right edge.
        item.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView countView = new TextView(getContext());
        countView.setVisibility(View.GONE);
        item.addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return countView;
    }

    public void setLoanCount(int count) {
        setCount(loanCountView, count);
    }

    public void setRedPackageCount(int count) {
        setCount(redPackageCountView, count);
    }

    /**
     * 数量为0时不显示
     */
    private void setCount(TextView countView, int count) {
        countView.setText(String.valueOf(count));
        // The text is set even while the label is hidden, so a later positive count shows the new
        // number. Negative counts are hidden too.
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void expand() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    public void collapse() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }
}
