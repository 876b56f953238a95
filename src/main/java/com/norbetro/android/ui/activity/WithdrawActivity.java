/*
 * Shows the withdraw screen by putting a new WithdrawFragment, tagged "withdraw", into the
 * withdraw_activity container inside a SwipeBackActivity.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.WithdrawFragment;

/**
 * 提现
 */
public class WithdrawActivity extends SwipeBackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.withdraw_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.withdraw_activity, new WithdrawFragment(), "withdraw").commit();
    }
}
