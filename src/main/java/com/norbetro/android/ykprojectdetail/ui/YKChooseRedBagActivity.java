/*
 * Shows a list of red bags or interest coupons handed in through the launching intent and always
 * returns to the caller with result code 2. readIntentExtras must run before initViews, because
 * the adapter is built from the list, invest amount and uniqueId read there. Picking a row through
 * the adapter's select listener puts the chosen YKTradeRedBag back under the REDBAGS key. Toggling
 * the "don't use" checkbox or clicking (onClick) returns the launching intent untouched, so the
 * caller still finds the original list under that key.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.ykutils.IntentKey;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykprojectdetail.adapter.RedBagAdapter;
import com.norbetro.android.ykprojectdetail.model.YKTradeRedBag;

import java.util.ArrayList;

public class YKChooseRedBagActivity extends YKBaseSwipBackActivity implements
		CompoundButton.OnCheckedChangeListener, RedBagAdapter.RedBagSelectListener {

	private static final String TAG = "YKChooseRedBagActivity";

	private RedBagAdapter adapter;

	private ListView listView;

	private CheckBox checkBox;

	private ArrayList<YKTradeRedBag> redBags;

	private double investMoney = 0.0;

	private long uniqueId = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_redbag);

		readIntentExtras();

		initViews();

	}

	private void readIntentExtras() {
		// Unchecked cast of the serialized list; when the extra is absent redBags is null and is
		// passed to the adapter as it is.
		redBags = (ArrayList<YKTradeRedBag>) this.getIntent().getSerializableExtra(IntentKey.REDBAGS.toString());
		// Missing extras fall back to 0.0 for the amount and 0L for the id, and both go to the
		// adapter unchanged.
		investMoney = getIntent().getDoubleExtra(IntentKey.INVEST_MONEY.toString(), 0.0);
		uniqueId = getIntent().getLongExtra(IntentKey.UNIQUEID.toString(), 0L);
	}

	private void initViews() {
		setTitleText("选择红包/加息券");

		adapter = new RedBagAdapter(this, uniqueId);
		adapter.setRedBags(investMoney, redBags);
		adapter.setOnRedBagSelectListener(this);
		listView = (ListView) findViewById(R.id.choose_red_bag_lv);
		View emptyView = findViewById(R.id.no_redbag);
		// The no_redbag view is shown in place of the list whenever the adapter reports no rows.
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new RedBagItemClickListener(this));
		checkBox = (CheckBox) findViewById(R.id.choose_red_bag_no_use_cb);
		checkBox.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Same result code as the other two exits, so the caller can only tell a selection apart
		// by the type of the REDBAGS extra.
		setResult(2, this.getIntent());
		finish();
	}

	/**
	 * 返回所选中的节点
	 * @param redbag
	 */
	@Override
	public void onRedBagSelected(YKTradeRedBag redbag) {
		// A null selection is ignored and the screen stays open.
		if (null != redbag) {
			Intent resultIntent = this.getIntent();
			// Overwrites the REDBAGS extra of the launching intent, replacing the incoming list
			// with the single chosen item.
			resultIntent.putExtra(IntentKey.REDBAGS.toString(), redbag);

			setResult(2, resultIntent);
			finish();
		}
	}

	/**
	 * 返回默认值
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Fires on both checking and unchecking, so any tap on the box closes the screen.
		setResult(2, this.getIntent());
		finish();
	}

}
