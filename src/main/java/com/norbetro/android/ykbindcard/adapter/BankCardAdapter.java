/*
 * Uses the platform two-line list item, putting each card's bankName in text1 and its limitDesc in
 * text2.
 */
package com.norbetro.android.ykbindcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.ykbindcard.model.YKBankCard;

import java.util.List;

/**
 * 绑卡页侧拉的银行列表: 银行名称和限额说明
 */
public class BankCardAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * This is the caller's own list, not a copy; after changing it, call notifyDataSetChanged.
     */
    private final List<YKBankCard> banks;

    public BankCardAdapter(Context context, List<YKBankCard> banks) {
        this.inflater = LayoutInflater.from(context);
        this.banks = banks;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public YKBankCard getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only new ones are inflated; both text fields are set on
        // every call, so no old text remains.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        YKBankCard bank = banks.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bank.bankName);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bank.limitDesc);
        return convertView;
    }
}
