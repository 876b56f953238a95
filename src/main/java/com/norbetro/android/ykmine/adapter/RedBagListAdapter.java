/*
 * Shared list adapter for the user's red packets, set up by a stamp drawable. The public
 * constructor uses the overdue stamp, and the subclasses pass the used stamp or 0. The stamp value
 * decides both whether the corner image appears and the colour of the amount, so one getView
 * serves all three lists.
 */
package com.norbetro.android.ykmine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykmine.model.YKRedBag;

import java.util.List;

/**
 * 红包列表（已过期页）；已使用页和未使用页的列表只换右上角的印章。
 */
public class RedBagListAdapter extends BaseAdapter {

    private final Context context;
    private final List<YKRedBag> redBags;
    /** 印章图片，0为不盖章（未使用） */
    private final int stampRes;

    public RedBagListAdapter(Context context, List<YKRedBag> redBags) {
        this(context, redBags, R.drawable.ic_redbag_overdue);
    }

    /**
     * Package-private constructor through which the subclasses choose their stamp.
     */
    RedBagListAdapter(Context context, List<YKRedBag> redBags, int stampRes) {
        this.context = context;
        this.redBags = redBags;
        this.stampRes = stampRes;
    }

    @Override
    public int getCount() {
        return redBags.size();
    }

    @Override
    public YKRedBag getItem(int position) {
        return redBags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.red_bag_list_item, parent, false);
        }
        TextView valueText = (TextView) convertView.findViewById(R.id.red_bag_list_item_value_tv);
        TextView typeText = (TextView) convertView.findViewById(R.id.red_bag_list_item_type_tv);
        TextView nameText = (TextView) convertView.findViewById(R.id.red_bag_list_item_name_tv);
        TextView ruleText = (TextView) convertView.findViewById(R.id.red_bag_list_item_rule_tv);
        TextView dateText = (TextView) convertView.findViewById(R.id.red_bag_list_item_date_tv);
        ImageView stampImage = (ImageView) convertView.findViewById(R.id.red_bag_list_item_stamp_iv);

        YKRedBag redBag = getItem(position);
        valueText.setText(redBag.reBackAmountdisp);
        // Only the unstamped list keeps the amount red; any stamped list, used or overdue, shows
        // it in grey.
        valueText.setTextColor(context.getResources().getColor(stampRes == 0 ? R.color.redbag_red : R.color.gray_A4A4A4));
        // awardType 1 gets the cash red packet label and 3 the rate coupon label; every other
        // value falls through to the investment cashback label.
        typeText.setText(redBag.awardType == 1 ? "现金红包" : redBag.awardType == 3 ? "加息券" : "投资返现红包");
        nameText.setText(redBag.name);
        // upperUsedisp must be non-null because its length is read. When it is empty, only the
        // minimum rule shows; otherwise the two rules are joined with a full-width comma.
        ruleText.setText(redBag.upperUsedisp.length() > 0 ? redBag.lowUsedisp + "，" + redBag.upperUsedisp : redBag.lowUsedisp);
        dateText.setText(context.getString(R.string.redbag_overdue_date) + redBag.effectiveDate);
        // Both branches set visibility explicitly, so the result does not depend on the visibility
        // declared in the layout.
        if (stampRes == 0) {
            stampImage.setVisibility(View.GONE);
        } else {
            stampImage.setVisibility(View.VISIBLE);
            stampImage.setImageResource(stampRes);
        }
        return convertView;
    }
}
