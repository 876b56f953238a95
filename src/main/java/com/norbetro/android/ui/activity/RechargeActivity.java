/*
 * Hosts RechargeFragment and keeps this activity in YKApp's activity list from onCreate until
 * onDestroy. Results of activities it starts are forwarded to the fragment by hand.
 */
package com.norbetro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.RechargeFragment;

public class RechargeActivity extends SwipeBackActivity {

    public static String TAG = RechargeActivity.class.getSimpleName();

    RechargeFragment rechargeFragment;

    public static void startRecharge(Context context) {

        Intent i = new Intent(context, RechargeActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        rechargeFragment = new RechargeFragment();
        YKApp.getInstance().addActivity(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.recharge_activity, rechargeFragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every request code delivered to the activity straight to the fragment, after
        // the base handling.
        rechargeFragment.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivity Result");
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, pairing the addActivity call in onCreate.
        YKApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
