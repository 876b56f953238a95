/*
 * Reads a red-bag list, an investment amount and a project id from the intent and hands all three
 * to RedBagSelectFragment.newInstance.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.RedBagSelectFragment;

import java.util.ArrayList;

public class RedBagUsingActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent extras give null for the list and the id, and 0 for the money. The raw, untyped
        // ArrayList is passed through as is.
        ArrayList data = getIntent().getParcelableArrayListExtra(ParamName.REDBAGS.toString());
        double money = getIntent().getDoubleExtra(ParamName.INVEST_MONEY.toString(), 0);
        String projectId = getIntent().getStringExtra(ParamName.UNIQUEID.toString());
        setContentView(R.layout.redbag_using_activity);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.redbag_using_activity, RedBagSelectFragment.newInstance(data, money, projectId))
                .commit();
    }
}
