/*
 * Shows a new SettingsFragment as the whole content of this screen, replacing any fragment in the
 * container on each onCreate.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_activity, new SettingsFragment())
                .commit();
    }
}
