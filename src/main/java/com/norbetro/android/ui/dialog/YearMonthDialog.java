/*
 * Lets the user pick a year and a month with two number pickers and returns a Calendar to a
 * DateCallback. OK builds the date from the current time, replaces year and month, clamps the day,
 * closes the dialog and then calls the listener; cancel only closes.
 */
package com.norbetro.android.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.BaseDialogFragment;
import com.norbetro.android.ui.callback.DateCallback;

public class YearMonthDialog extends BaseDialogFragment implements View.OnClickListener {

    NumberPicker yearPicker;

    NumberPicker monthPicker;

    View okButton;

    View cancelButton;

    DateCallback dateListener;

    public static YearMonthDialog newInstance(DateCallback dateListener) {
        YearMonthDialog yearMonthDialog = new YearMonthDialog();
        yearMonthDialog.setDateListener(dateListener);
        return yearMonthDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.year_month_dialog, null);
        yearPicker = (NumberPicker) view.findViewById(R.id.pick_dialog_year);
        // Inclusive range, giving 101 selectable years.
        yearPicker.setMinValue(2013);
        yearPicker.setMaxValue(2113);

        yearPicker.setFocusable(true);
        yearPicker.setFocusableInTouchMode(true);

        monthPicker = (NumberPicker) view.findViewById(R.id.pick_dialog_month);
        // Months show as 1 to 12 while Calendar.MONTH counts from 0, hence the minus one when the
        // value is read.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setFocusable(true);
        monthPicker.setFocusableInTouchMode(true);

        okButton = view.findViewById(R.id.pick_dialog_ok);
        cancelButton = view.findViewById(R.id.pick_dialog_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return view;
    }

    /**
     * newInstance uses this setter too; the listener is only a plain field.
     */
    public void setDateListener(DateCallback dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick_dialog_cancel:
                dismiss();
                break;

            case R.id.pick_dialog_ok:
                // Only YEAR and MONTH are overwritten. Time keeps the current value, and day of
                // month too, limited to the last day of the chosen month.
                Calendar date = Calendar.getInstance();
                int day = date.get(Calendar.DAY_OF_MONTH);
                // Setting day 1 first keeps a late current day from spilling into the next month
                // before the maximum is read. Example: on the 31st, choosing February 2023 gives
                // getActualMaximum 28 and day min(31, 28) = 28, so the result is February 28.
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.YEAR, yearPicker.getValue());
                date.set(Calendar.MONTH, monthPicker.getValue() - 1);
                date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // dateListener must be set. It gets the date after dismiss(), whose back stack pop would drop a dialog it shows.
                dismiss();
                dateListener.onDateSet(date);
                break;

        }
    }
}
