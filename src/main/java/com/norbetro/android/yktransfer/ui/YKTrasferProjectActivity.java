/*
 * Sets up a transfer screen on the swipe-back base activity: a blue title bar with an empty title,
 * the transfer-rule text in white on the right, and the fee-rate text view as a click target.
 * Clicks reach onClick, which passes them to the base class.
 */
package com.norbetro.android.yktransfer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.widget.YKDivisionEditText;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKTrasferProjectActivity extends YKBaseSwipBackActivity{
	private TextView titleView;
	private TextView balanceView;
	private TextView availableView;
	private TextView feeView;
	private YKDivisionEditText amountInput;
	
	private TextView feeRateView;
	
	public YKTrasferProjectActivity() {
		// 引用 AntilazyLoad，避免类被预校验
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_transfer);
		initTitleBar();
	}

	private void initTitleBar() {
		styleBlueTitleBar("");
		setRightViewText(R.string.transfer_rule, R.color.white);
		feeRateView = (TextView) findViewById(R.id.transfer_fee_rate_tv);
		// This activity is the listener, so taps on the fee rate reach onClick below.
		feeRateView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
    	// The base class handles the click first, including any title bar views it owns.
    	super.onClick(view);
    	view.getId();
    }
}
