/*
 * A header that shows a month, a year and two money totals. It builds itself by inflating a layout
 * into itself and caching its four text views. Each setter writes one value as text and does
 * nothing if its view was not found in that layout. Money totals are shown as the money_rmb string
 * followed by the amount formatted through NumberUtils.formatGroupedFloorAuto.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.util.NumberUtils;

public class YKCalendarStaticsticView extends FrameLayout {

    TextView returnedText;
    TextView unreturnText;
    TextView monthText;
    TextView yearText;

    public YKCalendarStaticsticView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public YKCalendarStaticsticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public YKCalendarStaticsticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Inflating with this as root attaches the layout's views directly under this FrameLayout, so
     * findViewById on the returned view searches them.
     */
    void initView(Context context, AttributeSet attrs, int defStyle) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.calendar_statistic_header, this);
        monthText = (TextView) contentView.findViewById(R.id.calendar_statistic_month);
        yearText = (TextView) contentView.findViewById(R.id.calendar_statistic_year);
        returnedText = (TextView) contentView.findViewById(R.id.calendar_returned);
        unreturnText = (TextView) contentView.findViewById(R.id.calendar_unreturn);
    }

    /**
     * The int is shown exactly as given, with no offset or padding: 3 becomes "3".
     */
    public void setMonth(int month) {
        if (monthText != null) {
            monthText.setText(month + "");
        }
    }

    public void setYear(int year) {
        if (yearText != null) {
            yearText.setText(year + "");
        }
    }

    public void setReturned(double returned) {
        if (returnedText != null) {
            // The prefix comes from the application instance's resources, not from this view's
            // context.
            returnedText.setText(YKApp.getInstance().getString(R.string.money_rmb) + NumberUtils.formatGroupedFloorAuto(returned));
        }
    }

    public void setUnreturned(double unreturned) {
        if (unreturnText != null) {
            unreturnText.setText(YKApp.getInstance().getString(R.string.money_rmb) + NumberUtils.formatGroupedFloorAuto(unreturned));
        }
    }
}
