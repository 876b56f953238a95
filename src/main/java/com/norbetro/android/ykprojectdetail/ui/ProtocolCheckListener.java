/*
 * Enables or disables a confirm button and switches its colour as the protocol box is checked, for
 * whichever of two activities built the listener.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.widget.Button;
import android.widget.CompoundButton;

import com.norbetro.android.R;

/**
 * 同意协议才能点确认按钮(投资确认页、债转购买确认页)
 */
class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {

    private YKInvestBuyInfoActivity investActivity;
    private YKDebtBuyInfoActivity debtActivity;

    ProtocolCheckListener(YKInvestBuyInfoActivity activity) {
        investActivity = activity;
    }

    ProtocolCheckListener(YKDebtBuyInfoActivity activity) {
        debtActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The constructor used sets exactly one activity; the invest activity is checked first,
        // and otherwise the debt activity is assumed to be non-null.
        Button confirm = investActivity != null ? investActivity.confirmButton : debtActivity.confirmBtn;
        confirm.setEnabled(isChecked);
        // Setting a background colour replaces any drawable background the button had.
        confirm.setBackgroundColor(buttonView.getResources().getColor(isChecked ? R.color.orange_FF6000 : R.color.orange_FFD39B));
    }
}
