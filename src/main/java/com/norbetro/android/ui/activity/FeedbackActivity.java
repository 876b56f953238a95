/*
 * Hosts a FeedbackFragment by replacing the contents of the feedback layout's container in a
 * single transaction during onCreate. The fragment handles all of the feedback behaviour.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.FeedbackFragment;

public class FeedbackActivity extends SwipeBackActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.feedback_activity,
				FeedbackFragment.newInstance());
		transaction.commit();
	}
}
