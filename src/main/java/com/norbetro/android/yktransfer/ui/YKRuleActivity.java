/*
 * Shows a title and a remote page in a WebView, both picked by the int extra EXTRA_ENTRY:
 * ENTRY_WITHDRAW_RULE loads the withdrawal rules and ENTRY_FEE_INTRO loads the fee description.
 * onCreate inflates the layout, binds the views and then fills them, and a CloseClickListener is
 * attached to the close area.
 */
package com.norbetro.android.yktransfer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;

import io.github.bunnyblue.droidfix.AntilazyLoad;

// 展示规则页面和费率说明页面
public class YKRuleActivity extends Activity{

	public static final String EXTRA_ENTRY = "entry";
	public static final int ENTRY_WITHDRAW_RULE = 0x11;
	public static final int ENTRY_FEE_INTRO = 0x12;
	
	private TextView titleView;
	private WebView webView;
	private LinearLayout closeLayout;
	
	public YKRuleActivity() {
		// 引用 AntilazyLoad，避免类被预校验
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_rate);
		initViews();
		// This must run after initViews, because it writes to the views found there.
		updateContent();
	}
	
	private void updateContent() {
		// A missing extra gives -1, which matches neither code, so the title and web view keep
		// their layout defaults.
		int entry = getIntent().getIntExtra(EXTRA_ENTRY, -1);
		if (entry == ENTRY_WITHDRAW_RULE) {
			titleView.setText("提现规则");
			webView.loadUrl("https://mobile.finance.example/app/static/withdrawRule.shtml");
		} else if (entry == ENTRY_FEE_INTRO) {
			titleView.setText("费率说明");
			webView.loadUrl("https://mobile.finance.example/app/static/feeIntroduction.shtml");
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.transfer_rate_title_tv);
		webView = (WebView) findViewById(R.id.transfer_rate_wv);
		
		closeLayout = (LinearLayout) findViewById(R.id.transfer_rate_close_ll);
		// The listener is given this activity.
		closeLayout.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics library can track time spent on this page.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
