/*
 * Hosts an ExperienceWebFragment, built from the URL extra, inside the container of the settings
 * layout. Like the plain web screen, it adds itself to the app's base-activity list on create and
 * removes itself on destroy.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.ExperienceWebFragment;

public class ExperienceActivity extends SwipeBackActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		YKApp.getInstance().addBaseActivity(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.settings_activity,
						ExperienceWebFragment.newInstance(getIntent().getStringExtra(ParamName.URL.toString())))
				.commit();
	}

	@Override
	protected void onDestroy() {
		YKApp.getInstance().removeBaseActivity(this);
		super.onDestroy();
	}
}
