/*
 * Hosts a WebFragment that loads a URL under a title, both read from intent extras. The static
 * start method builds that intent. The activity adds itself to the app's base-activity list in
 * onCreate and removes itself in onDestroy, so the two calls must stay paired.
 */
package com.norbetro.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.WebFragment;

public class DefaultWebActivity extends SwipeBackActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSlidingMenu().setTouchModeAbove(0);
		setContentView(R.layout.default_web_activity);

		YKApp.getInstance().addBaseActivity(this);
		// The third argument is passed as an empty string.
		webFragment = WebFragment.newInstance(
				getIntent().getStringExtra(ParamName.URL.toString()),
				getIntent().getStringExtra(ParamName.TITLE.toString()),
				"");
		// replace swaps out whatever occupies the container, so the fragment is the only content
		// in it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.project_detail_activity, webFragment).commit();
	}

	private WebFragment webFragment;

	/**
	 * Returns without doing anything when the context is null or the URL is null or empty. The
	 * title may be null.
	 */
	public static void start(Context c, String url, String title) {
		if (c==null || TextUtils.isEmpty(url)) return;
		Intent intent = new Intent(c, DefaultWebActivity.class);
		intent.putExtra(ParamName.URL.toString(), url);
		intent.putExtra(ParamName.TITLE.toString(), title);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as the application or a service; without it the start throws.
		if(!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		YKApp.getInstance().removeBaseActivity(this);
		super.onDestroy();
	}
}
