/*
 * Shows an investment detail page: it reads the UNIQUEID string extra from the launching intent,
 * builds a YKBInvestDetailFragment from it, and puts that fragment into the ykb_detail_activity
 * container.
 */
package com.norbetro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.YKBInvestDetailFragment;

public class YKBDetailActivity extends SwipeBackActivity {

    private YKBInvestDetailFragment detailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ykb_detail_activity);

        Intent intent = this.getIntent();
        // The fragment is built only when the intent is present and carries a non-null UNIQUEID
        // extra.
        if (intent != null && intent.getStringExtra(ParamName.UNIQUEID.toString()) != null) {
            detailFragment = YKBInvestDetailFragment.newInstance(intent.getStringExtra(ParamName.UNIQUEID.toString()));
        }

        // The fragment is tagged with its simple class name, so it can be looked up later by that
        // tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.ykb_detail_activity, detailFragment, YKBInvestDetailFragment.class.getSimpleName()).commit();
    }
}
