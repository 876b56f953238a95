package com.norbetro.android.ykhelpcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykhelpcenter.model.YKHelpCenterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心目录: 每行显示一个条目的名称
 */
public class YKHelpCenterAdapter extends BaseAdapter {

    private final Context context;
    private List<YKHelpCenterItem> items = new ArrayList<>();

    public YKHelpCenterAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<YKHelpCenterItem> items) {
        this.items = items == null ? new ArrayList<YKHelpCenterItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public YKHelpCenterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.help_center_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.help_center_item_name_tv)).setText(getItem(position).name);
        return convertView;
    }
}
