/*
 * List adapter for asset records. A row is inflated only when no recycled view is supplied. Each
 * row is then filled from the record at that position: title, type and trade time, a signed and
 * coloured amount, and the balance.
 */
package com.norbetro.android.ykmine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykmine.model.YKAssetsRecord;

import java.util.List;

/**
 * 资金记录列表：收入(typeNum 1)金额前加"+"，支出(typeNum 0)加"-"。
 */
public class AssetRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<YKAssetsRecord> records;

    public AssetRecordAdapter(Context context, List<YKAssetsRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public YKAssetsRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot, not the record, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.asset_record_item, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.asset_record_item_title_tv);
        TextView timeText = (TextView) convertView.findViewById(R.id.asset_record_item_time_tv);
        TextView amountText = (TextView) convertView.findViewById(R.id.asset_record_item_amount_tv);
        TextView balanceText = (TextView) convertView.findViewById(R.id.asset_record_item_balance_tv);

        YKAssetsRecord record = getItem(position);
        // Only typeNum 1 counts as income; every other value, not only 0, gets the minus sign and
        // the negative colour.
        boolean income = record.typeNum == 1;
        titleText.setText(record.businessTitle);
        timeText.setText(record.typeName + "  " + record.tradeTime);
        // The sign is put in front of the amount's text unchanged, so the same record amount reads
        // as "+" plus the amount for income and "-" plus the amount otherwise.
        amountText.setText((income ? "+" : "-") + record.amount);
        amountText.setTextColor(context.getResources().getColor(income ? R.color.money_item_positive : R.color.money_item_negative));
        // The balance is inserted unformatted between the 余额 label and the 元 unit.
        balanceText.setText("余额 " + record.accountBalance + "元");
        return convertView;
    }
}
