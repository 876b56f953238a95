/*
 * A LinearLayout that appends a series of views with a fixed-size blank View between each pair.
 * The array and List overloads follow the same steps.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;

import java.util.List;

public class YKDividerLinearLayout extends LinearLayout {
    public YKDividerLinearLayout(Context context) {
        super(context);
    }

    public YKDividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKDividerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * n views give n-1 dividers, with none after the last: 3 views become view, divider, view,
     * divider, view. A view that already has a parent is not added again, but its divider still
     * is. A null or empty input adds nothing, and a null element throws a NullPointerException at
     * getParent.
     */
    public void addViewsWithDividers(View[] views) {
        if (views != null && views.length > 0) {
            for (int i = 0; i < views.length; ++i) {
                View v = views[i];
                if (v.getParent() == null) {
                    this.addView(v);
                }

                if (i != views.length - 1) {
                    View view = new View(v.getContext());
                    // Width comes from sign_divider_width and height from project_sign_item_size,
                    // both read as whole pixels.
                    view.setLayoutParams(new ViewGroup.LayoutParams(YKApp.getInstance().getResources().getDimensionPixelSize(R.dimen.sign_divider_width), YKApp.getInstance().getResources().getDimensionPixelSize(R.dimen.project_sign_item_size)));
                    this.addView(view);
                }
            }

        }
    }

    public void addViewsWithDividers(List<View> views) {
        if (views != null && views.size() != 0) {
            for (int i = 0; i < views.size(); ++i) {
                View v = views.get(i);
                if (v.getParent() == null) {
                    this.addView(v);
                }

                if (i != views.size() - 1) {
                    View view = new View(v.getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(YKApp.getInstance().getResources().getDimensionPixelSize(R.dimen.sign_divider_width), YKApp.getInstance().getResources().getDimensionPixelSize(R.dimen.project_sign_item_size)));
                    this.addView(view);
                }
            }

        }
    }
}
