/*
 * Binds recharge orders to list rows that show status, order number, amount and transaction time.
 * The list starts empty, and setOrders replaces it while addOrders appends orders not already
 * present by equals. Neither method notifies the view, so the caller must call
 * notifyDataSetChanged afterwards. Strings and colours come from the YKApp singleton rather than
 * the adapter's context, which is used only to inflate rows.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.Order;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private List<Order> orders = new ArrayList<Order>();

    private Context context;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setOrders(ArrayList<Order> orders) {
        // Stores the caller's list itself, so addOrders later adds to that same list.
        this.orders = orders;
    }

    public void addOrders(ArrayList<Order> orders) {
        // Skips orders the list already contains by equals, so reloading a page adds no duplicate
        // rows.
        for (int i = 0; i < orders.size(); i++) {
            if (!this.orders.contains(orders.get(i))) {
                this.orders.add(orders.get(i));
            }
        }
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed. getItem always gives null and getItemId always gives 0,
        // so click handlers must index into their own copy of the orders.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Order order = orders.get(position);

        ViewHolder holder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recharge_order_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        //set status view
        switch (order.getStatus()) {
            // Status 0, 1 and 2 each set both the label and its colour. Any other value only
            // clears the text and leaves the colour as it was.
            case 0:
                //failed
                holder.statusView.setText(YKApp.getInstance().getString(R.string.failed));

                holder.statusView.setTextColor(YKApp.getInstance().getResources().getColor(R.color.light_black));
                break;
            case 1:
                //processing
                holder.statusView.setText(YKApp.getInstance().getString(R.string.progressing));
                holder.statusView.setTextColor(YKApp.getInstance().getResources().getColor(R.color.invest_yellow));
                break;
            case 2:
                //succeed
                holder.statusView.setText(YKApp.getInstance().getString(R.string.success));
                holder.statusView.setTextColor(YKApp.getInstance().getResources().getColor(R.color.invest_red));
                break;
            default:
                holder.statusView.setText("");
                break;
        }

        //set order number
        holder.numberView.setText(YKApp.getInstance().getString(R.string.order_number) + order.getOrderNumber());

        //set amount
        String amount = "+" + YKApp.getInstance().getString(R.string.money_rmb) + NumberUtils.parseIntegerPart(order.getSettleAmount());
        // The amount string is "+", then the currency string, then the integer part from
        // NumberUtils.parseIntegerPart.
        SpannableString ss = new SpannableString(amount);
        // Shrinks characters 0 and 1, the plus sign and the first character of the currency
        // string, to 60% of the text size. The integer amount keeps full size.
        ss.setSpan(new RelativeSizeSpan(0.6f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.amountView.setText(ss);

        //set date
        holder.dateView.setText(order.getTransTime());

        return convertView;
    }


    /**
     * Caches the four TextViews of a recharge_order_item row.
     */
    class ViewHolder {

        TextView statusView;
        TextView numberView;
        TextView amountView;
        TextView dateView;

        public ViewHolder(View view) {
            statusView = (TextView) view.findViewById(R.id.recharge_status);
            amountView = (TextView) view.findViewById(R.id.recharge_amount);
            numberView = (TextView) view.findViewById(R.id.recharge_id);
            dateView = (TextView) view.findViewById(R.id.recharge_date);
        }
    }
}
