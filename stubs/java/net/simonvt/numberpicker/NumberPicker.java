/*
 * Stand-in for SimonVT's android-numberpicker NumberPicker (net.simonvt.numberpicker).
 * Shows the value between an increment button above and a decrement button below; the value stays
 * in [minValue, maxValue] and wraps around at either end.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    private final TextView valueText;
    private int minValue;
    private int maxValue;
    private int value;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        Button increment = new Button(context);
        increment.setText("+");
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(20);
        Button decrement = new Button(context);
        decrement.setText("-");
        addView(increment);
        addView(valueText);
        addView(decrement);
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(1);
            }
        });
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueBy(-1);
            }
        });
        showValue();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // This stub accepts a negative minimum and raises a lower maximum to match it. Android's
        // NumberPicker, which SimonVT's widget copies, throws IllegalArgumentException for a
        // minimum below zero and leaves the maximum as it was.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        showValue();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        showValue();
    }

    public int getValue() {
        return value;
    }

    private void changeValueBy(int delta) {
        value += delta;
        if (value > maxValue) {
            value = minValue;
        } else if (value < minValue) {
            value = maxValue;
        }
        showValue();
    }

    private void showValue() {
        valueText.setText(String.valueOf(value));
    }
}
