/*
 * Shows money records as rows with date, time, signed amount, type and balance, recycling views
 * through a holder. setRecords adopts the caller's list or clears the current one on null.
 * addRecords appends records not already present by equals. Both writers are synchronized on the
 * adapter, while the read methods take no lock.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.model.MoneyRecord;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordAdapter extends BaseAdapter {

	private Context context;

	private List<MoneyRecord> records = new ArrayList<MoneyRecord>();

	public MoneyRecordAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Null clears the list currently held. After an earlier non-null call, that list is the
	 * caller's own object, which is emptied as well.
	 */
	public synchronized void setRecords(List<MoneyRecord> records) {
		if (records == null) {
			this.records.clear();
		} else {
			this.records = records;
		}
	}

	/**
	 * Membership uses MoneyRecord.equals, so a record equal to one already held is skipped. The
	 * argument must not be null.
	 */
	public synchronized void addRecords(List<MoneyRecord> records) {
		for (int i = 0; i < records.size(); i++) {
			if (!this.records.contains(records.get(i))) {
				this.records.add(records.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return this.records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyRecordViewHolder moneyRecordviewHolder;
		MoneyRecord moneyRecord = records.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.money_item, null);
			moneyRecordviewHolder = new MoneyRecordViewHolder();
			moneyRecordviewHolder.amountText = (TextView) convertView.findViewById(R.id.money_item_amount);
			moneyRecordviewHolder.dateText = (TextView) convertView.findViewById(R.id.money_item_ymd);
			moneyRecordviewHolder.timeText = (TextView) convertView.findViewById(R.id.money_item_hm);
			moneyRecordviewHolder.typeText = (TextView) convertView.findViewById(R.id.money_item_moneyType);
			moneyRecordviewHolder.balanceText = (TextView) convertView.findViewById(R.id.money_item_balance);
			moneyRecordviewHolder.signText = (TextView) convertView.findViewById(R.id.money_item_disSignal);
			convertView.setTag(moneyRecordviewHolder);
		} else {
			moneyRecordviewHolder = (MoneyRecordViewHolder) convertView.getTag();
		}
		// The trade time must be at least 16 characters long. Characters 0 to 9 become the date
		// and characters 11 to 15 the hour and minute; for a "yyyy-MM-dd HH:mm:ss" string that
		// yields "HH:mm". A shorter string throws StringIndexOutOfBoundsException.
		moneyRecordviewHolder.dateText.setText(moneyRecord.getTradeTime().substring(0, 10));
		moneyRecordviewHolder.timeText.setText(moneyRecord.getTradeTime().substring(11, 16));
		// Amount and balance both go through the same grouped floor formatting.
		moneyRecordviewHolder.amountText.setText(NumberUtils.formatGroupedFloor(moneyRecord.getAmount()));
		moneyRecordviewHolder.balanceText.setText(NumberUtils.formatGroupedFloor(moneyRecord.getAccountBalance()));
		moneyRecordviewHolder.signText.setText(moneyRecord.getDisSignal());
		// Only a sign of exactly "+" gets the positive colour. Any other value, including null,
		// gets the negative colour.
		if ("+".equals(moneyRecord.getDisSignal())) {
			moneyRecordviewHolder.amountText.setTextColor(context.getResources().getColor(R.color.money_item_positive));
		} else {
			moneyRecordviewHolder.amountText.setTextColor(context.getResources().getColor(R.color.money_item_negative));
		}
		
		// This one server-supplied type name is replaced by the localized repay string. Every
		// other name is shown as received.
		if ("还款" .equals(moneyRecord.getDisName())) {
			moneyRecordviewHolder.typeText.setText(context.getString(R.string.repay));
		} else {
			moneyRecordviewHolder.typeText.setText(moneyRecord.getDisName());
		}
		return convertView;
	}

	class MoneyRecordViewHolder {
		TextView dateText;
		TextView timeText;
		TextView amountText;
		TextView typeText;
		TextView balanceText;
		TextView signText;
	}
}
