/*
 * Shows a fixed about screen from its layout, titled from a string resource, with a back icon on
 * the left of the custom action bar that simply finishes the activity.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.widget.YKActionBar;

public class AboutActivity extends SwipeBackActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initActionBar();
	}

	private void initActionBar() {
		getYKActionBar().setTitleRes(R.string.about_norbetro);
		getYKActionBar().setLeftAction(new YKActionBar.Action() {

			@Override
			public int getBackgroundRes() {
				return R.drawable.ic_action_back;
			}

			@Override
			public void perform() {
				finish();
			}
		});
	}

}
