/*
 * A calendar header that wraps a SimpleMonthView with previous, next and title controls and passes
 * its events to one CalendarListener. The left and right buttons step the month view back or
 * forward. When the month view reports a month change, the title text is refreshed from the month
 * view and the new date goes to the listener. Day clicks and title taps go straight through, and
 * each callback checks for a null listener, so events that happen before setListener are dropped.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbetro.android.R;

import java.util.Calendar;

public class YKCalendarView extends FrameLayout implements View.OnClickListener, SimpleMonthView.OnMonthChangeListener, SimpleMonthView.OnDayClickListener {

    private View leftButton;
    private View rightButton;
    private TextView titleText;
    SimpleMonthView monthView;


    public YKCalendarView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public YKCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public YKCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Registers this view as listener for its own controls and for the month view's month and day
     * events, so every interaction runs through the methods below.
     */
    private void initView(final Context context, AttributeSet attrs, int defStyle) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.calendar_header, this);

        leftButton = contentView.findViewById(R.id.btn_calendar_left);
        rightButton = contentView.findViewById(R.id.btn_calendar_right);
        titleText = (TextView) contentView.findViewById(R.id.calendar_title);
        monthView = (SimpleMonthView) contentView.findViewById(R.id.calendar_month);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        monthView.setOnMonthChangeListener(this);
        monthView.setOnDayClickListener(this);
    }

    /**
     * Passes the date to the month view. The title text changes only in onMonthChanged, when the
     * month view reports back.
     */
    public void setDate(Calendar calendar) {
        monthView.setMonth(calendar);
    }

    public interface CalendarListener {
        void onTitleClick();

        void onDaySelected(SimpleMonthView monthView, SimpleMonthView.DayInfo day);

        void onDateChanged(Calendar calendar);
    }

    /**
     * Only one listener is kept: setting another replaces it, and setting null stops delivery.
     */
    private CalendarListener listener;


    public void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    public SimpleMonthView getMonthView() {
        return monthView;
    }

    @Override
    public void onMonthChanged(Calendar calendar) {
        titleText.setText(monthView.getTitle());
        if (listener != null) {
            listener.onDateChanged(calendar);
        }
    }

    @Override
    public void onDayClick(SimpleMonthView view, SimpleMonthView.DayInfo day) {
        if (listener != null) {
            listener.onDaySelected(view, day);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; any other id does nothing.
        switch (v.getId()) {
            case R.id.calendar_title:
                if (listener != null) {
                    listener.onTitleClick();
                }
                break;
            case R.id.btn_calendar_left:
                this.monthView.previousMonth();
                break;
            case R.id.btn_calendar_right:
                this.monthView.nextMonth();

                break;
        }
    }
}
