/*
 * Shows a new RedBagTabsFragment as the whole content of this screen.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.RedBagTabsFragment;

public class RedBagActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.redbag_activity);

        // replace drops any fragment restored into the container, so each onCreate commits a fresh
        // one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.redbag_activity, new RedBagTabsFragment())
                .commit();
    }
}
