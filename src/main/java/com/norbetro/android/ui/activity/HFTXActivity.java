/*
 * Reads a URL, a request method code and a key array from the launching intent, and shows them
 * through one web fragment that fills the layout's container.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.HftxWebFragment;

public class HFTXActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableMarginSlide();
        String phpUrl = getIntent().getStringExtra(ParamName.URL.toString());
        int httpMethod = getIntent().getIntExtra(ParamName.METHOD.toString(), 0);
        String[] keys = getIntent().getStringArrayExtra(ParamName.TYPE.toString());
        setContentView(R.layout.hftx_activity);

        // The layout is set first so that the container id exists when this fragment replaces
        // whatever the container holds.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.hftx_activity, HftxWebFragment.newInstance(phpUrl, httpMethod, keys)).commit();
    }
}
