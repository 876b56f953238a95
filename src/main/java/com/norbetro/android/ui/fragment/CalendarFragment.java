/*
 * Shows a repayment calendar: a month view and a totals view sit as list headers above a list of
 * repayment plans. selectedDate holds the month being shown; loadPlans turns a date into an int
 * and queues a request tagged TAG. onResponse stores the plans, marks the days in the selected
 * month that have repayments, sums repaid and unpaid amounts, and dismisses any progress dialog. A
 * month change from the calendar widget goes through onDateChanged, which updates the totals
 * header, shows a cancellable progress dialog and reloads. Tapping a day filters the stored plans
 * into the adapter without a new request, and the year/month dialog feeds its choice back through
 * onDateSet into the calendar view.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.RepayMonthPlan;
import com.norbetro.android.request.RepayMonthPlanRequest;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.adapter.RepayCalendarAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.callback.DateCallback;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.dialog.YearMonthDialog;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.SimpleMonthView;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKCalendarStaticsticView;
import com.norbetro.android.ui.widget.YKCalendarView;
import com.norbetro.android.util.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 还款日历.
 *
 */
public class CalendarFragment extends BaseFragment implements Response.ErrorListener, Response.Listener,
        PullRefreshHelper.OnRefreshListener, DateCallback, YKCalendarView.CalendarListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.calendar_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarList = (ListView) view.findViewById(R.id.list);

        // list header
        calendarView = new YKCalendarView(getBaseActivity());
        // selectedDate starts at the current time and must be set here, because onActivityCreated
        // reads it for the first load.
        selectedDate = Calendar.getInstance();
        calendarView.setDate(selectedDate);
        calendarView.setListener(this);
        statisticView = new YKCalendarStaticsticView(getBaseActivity());

        adapter = new RepayCalendarAdapter(getActivity());
        calendarList.setAdapter(adapter);
        // Both headers are selectable and occupy list positions 0 and 1, ahead of the adapter
        // rows.
        calendarList.addHeaderView(calendarView, null, true);
        calendarList.addHeaderView(statisticView, null, true);

       setupActionBar();
    }

    private void setupActionBar() {
        YKActionBar actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setTitleWithGravity(YKApp.getInstance().getString(R.string.sliding_navigation_calendar), Gravity.LEFT
                | Gravity.CENTER_VERTICAL);
        actionBar.setRightAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_calendar;
            }

            @Override
            public void perform() {
                // The right action moves the calendar back to the current date.
                calendarView.setDate(Calendar.getInstance());
            }
        });
        actionBar.setRightSubText(YKApp.getInstance().getString(R.string.the_month));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it retakes the shared action bar, rebinds the
        // list and reloads the plans for the month in selectedDate.
        if (!hidden) {
            setupActionBar();
            bindCalendarList();
            loadPlans(DateUtils2.toDateInt(selectedDate.getTime()));
        }
    }

    private void bindCalendarList() {
        if (getBaseActivity() != null)
            getBaseActivity().attachToActionBar(calendarList, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadPlans(DateUtils2.toDateInt(selectedDate.getTime()));
    }

    ListView calendarList;
    ProgressDialogFragment progressDialog;
    RepayMonthPlanRequest request;
    RepayCalendarAdapter adapter;
    YKCalendarStaticsticView statisticView;
    YKCalendarView calendarView;
    /**
     * The plans from the last response, which later day taps filter. onResponse may replace this
     * reference with the response list itself.
     */
    List<RepayMonthPlan> plans = new ArrayList<RepayMonthPlan>();
    /**
     * Day-of-month numbers, within selectedDate's month, that have repayments; these are handed to
     * the month view to mark.
     */
    List<Integer> repaymentDays = new ArrayList<Integer>();
    public static final String TAG = CalendarFragment.class.getSimpleName();
    Calendar selectedDate;

    /******************** Actions *************************************************/
    void loadPlans(int date) {
        request = new RepayMonthPlanRequest(date, this, this);
        YKApp.getInstance().addToRequestQueue(request, TAG);
    }

    /******************** Events **************************************************/
    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed only if it is showing; the toast uses the base activity as its
        // context.
        if (progressDialog != null && progressDialog.isVisible())
            progressDialog.dismiss();
        Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object response) {
        double returned = 0;
        double unreturned = 0;
        List<RepayMonthPlan> pl = (List<RepayMonthPlan>) response;
        // A null or empty response clears the current list in place. Otherwise the field is
        // pointed at the response list itself, and the previous list object is left unmodified.
        if (pl == null || pl.size() == 0) {
            plans.clear();
        } else {
            plans = (List<RepayMonthPlan>) response;
        }
        repaymentDays.clear();
        if (plans != null && plans.size() > 0) {
            for (int i = 0; i < plans.size(); i++) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(plans.get(i).getReturnDate());
                // Only plans in the same month as selectedDate count. Example: with selectedDate
                // in March, an unpaid plan due on 15 March for 100 marks day 15 and adds 100 to
                // unreturned. A plan due on 2 April adds nothing to the days or totals, but it
                // still goes into the adapter.
                if (DateUtils2.isSameMonth(instance, selectedDate)) {
                    repaymentDays.add(instance.get(Calendar.DAY_OF_MONTH));
                    if (plans.get(i).isRepaid())
                        returned += plans.get(i).getPlannedTermAmount();
                    else
                        unreturned += plans.get(i).getPlannedTermAmount();
                }
            }
        }

        calendarView.getMonthView().setSignedDays(repaymentDays);

        // The adapter receives every plan in the response, including plans outside the selected
        // month.
        adapter.setPlans(plans);
        statisticView.setReturned(returned);
        statisticView.setUnreturned(unreturned);
        // Unlike the error path, this dismisses without checking whether the dialog is visible.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onRefreshStarted(View view) {
    }

    @Override
    public void onDaySelected(SimpleMonthView simpleMonthView, SimpleMonthView.DayInfo day) {
        // A local Calendar is built from the tapped day, so the selectedDate field is left
        // unchanged. Its time-of-day fields come from the current time, which is why plans are
        // matched with isSameDay rather than by equality.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, day.year);
        selectedDate.set(Calendar.MONTH, day.month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day.day);
        List<RepayMonthPlan> newList = new ArrayList<RepayMonthPlan>();
        if (plans != null && plans.size() > 0) {
            for (int i = 0; i < plans.size(); i++) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(plans.get(i).getReturnDate());
                if (DateUtils2.isSameDay(selectedDate, instance))
                    newList.add(plans.get(i));
            }
        }
        // Shows only the plans due on the tapped day, or an empty list if there are none. The full
        // list returns with the next onResponse.
        adapter.setPlans(newList);
    }

    @Override
    public void onTitleClick() {
        // The dialog gets this fragment as its DateCallback, so the chosen date comes back through
        // onDateSet.
        YearMonthDialog dialog = YearMonthDialog.newInstance(this);
        DialogHelper.showDialog(getActivity(), dialog, "date_pick");
    }

    @Override
    public void onDateChanged(Calendar calendar) {
        this.selectedDate = calendar;
        // Calendar.MONTH is zero-based, so January (0) is shown as 1.
        statisticView.setMonth(calendar.get(Calendar.MONTH) + 1);
        statisticView.setYear(calendar.get(Calendar.YEAR));
        // The dialog is created once and reused. Cancelling it cancels every queued request tagged
        // TAG.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance(new CancelListener() {

                @Override
                public void onCancel() {
                    YKApp.getRequestQueue().cancelAll(TAG);
                }
            });
        }
        DialogHelper.showDialog(getActivity(), progressDialog, "progress");

        loadPlans(DateUtils2.toDateInt(calendar.getTime()));

    }

    @Override
    public void onDateSet(Calendar selectedCalendar) {
        // Pushes the picked date into the calendar view.
        calendarView.setDate(selectedCalendar);
    }
}
