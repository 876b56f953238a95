/*
 * Shows a new RechargeOrderFragment as the whole content of this screen.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.RechargeOrderFragment;

public class RechargeOrderActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recharge_order_activity);

        // replace swaps out whatever fragment the container held, including one restored after
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.recharge_order_activity, new RechargeOrderFragment())
                .commit();
    }
}
