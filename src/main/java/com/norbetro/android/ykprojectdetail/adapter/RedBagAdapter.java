/*
 * Adapter for picking a red packet or rate coupon for an investment. setRedBags stores the invest
 * amount together with the list, and canUse compares that amount with each item's threshold. The
 * result decides whether a row is clickable, how transparent it is and whether its check icon is
 * enabled. The selected id is fixed at construction, and taps on the check icon are reported
 * through RedBagSelectListener.
 */
package com.norbetro.android.ykprojectdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykprojectdetail.model.YKTradeRedBag;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 选择红包/加息券列表。投资金额达不到使用门槛的不可选(灰色)，当前选中的(ID等于uniqueId)打勾。
 */
public class RedBagAdapter extends BaseAdapter {

    public interface RedBagSelectListener {
        void onRedBagSelected(YKTradeRedBag redbag);
    }

    private final Context context;
    private final long uniqueId;
    private double investMoney;
    /**
     * Starts empty so the count is 0 until setRedBags is called.
     */
    private ArrayList<YKTradeRedBag> redBags = new ArrayList<>();
    private RedBagSelectListener listener;

    public RedBagAdapter(Context context, long uniqueId) {
        this.context = context;
        this.uniqueId = uniqueId;
    }

    /**
     * Call this again whenever the invest amount changes, since usability depends on it; a null
     * list becomes an empty one.
     */
    public void setRedBags(double investMoney, ArrayList<YKTradeRedBag> redBags) {
        this.investMoney = investMoney;
        this.redBags = redBags == null ? new ArrayList<YKTradeRedBag>() : redBags;
        notifyDataSetChanged();
    }

    public void setOnRedBagSelectListener(RedBagSelectListener listener) {
        this.listener = listener;
    }

    /** 返现红包满reBackAmount可用，加息券满lowUse可用 */
    private boolean canUse(YKTradeRedBag bag) {
        // Any awardType other than 9 or 3 is never usable. With investMoney 5000, a cashback bag
        // whose reBackAmount is 10000 is disabled, while a coupon whose lowUse is 1000 is enabled.
        return (bag.awardType == 9 && investMoney >= bag.reBackAmount)
                || (bag.awardType == 3 && investMoney >= bag.lowUse);
    }

    @Override
    public int getCount() {
        return redBags.size();
    }

    @Override
    public YKTradeRedBag getItem(int position) {
        return redBags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false stops the list from delivering item clicks for that row, so the item
        // click listener sees only usable bags.
        return canUse(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_red_bag_item, parent, false);
        }
        TextView valueText = (TextView) convertView.findViewById(R.id.red_bag_item_value);
        TextView nameText = (TextView) convertView.findViewById(R.id.red_bag_item_name);
        TextView ruleText = (TextView) convertView.findViewById(R.id.red_bag_item_rule);
        TextView dateText = (TextView) convertView.findViewById(R.id.red_bag_item_date);
        ImageView checkImage = (ImageView) convertView.findViewById(R.id.red_bag_item_check);

        final YKTradeRedBag bag = getItem(position);
        // The pattern drops trailing zeros and groups thousands, so 1.50 shows as 1.5 and 1000 as
        // 1,000.
        DecimalFormat format = new DecimalFormat("#,##0.##");
        nameText.setText(bag.name);
        // Type 3 shows the coupon rate and its lowUse threshold; every other type is shown as a
        // cash amount with its reBackAmount threshold.
        if (bag.awardType == 3) {
            valueText.setText(format.format(bag.rateCoupon) + "%");
            ruleText.setText(String.format(context.getString(R.string.redbag_raise_rate_rule_3), format.format(bag.lowUse)));
        } else {
            valueText.setText(format.format(bag.number) + "元");
            ruleText.setText(String.format(context.getString(R.string.redbag_return_rule),
                    format.format(bag.reBackAmount), format.format(bag.number)));
        }
        // effectiveDate is read as epoch milliseconds and formatted in the device's default time
        // zone.
        dateText.setText(context.getString(R.string.redbag_overdue_date)
                + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(bag.effectiveDate)));

        boolean usable = canUse(bag);
        // Unusable rows are dimmed to 40% opacity. The alpha is set on every bind, so a recycled
        // row does not keep its previous value.
        convertView.setAlpha(usable ? 1f : 0.4f);
        // The tick marks the bag whose ID equals the id given at construction; tapping another bag
        // here does not move it.
        checkImage.setSelected(bag.ID == uniqueId);
        checkImage.setEnabled(usable);
        // A fresh listener is set on each bind, so a recycled icon reports the bag of its current
        // row. A disabled icon does not perform clicks, so only usable bags reach the listener.
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRedBagSelected(bag);
                }
            }
        });
        return convertView;
    }
}
