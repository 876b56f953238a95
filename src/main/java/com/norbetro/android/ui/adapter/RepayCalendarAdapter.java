/*
 * Renders monthly repayment plans as list rows, each showing the planned amount in yuan, the loan
 * title, an interest-only or interest-and-principal label, the return month and a repaid or
 * unrepaid badge. setPlans swaps in the data and notifies the list, turning null or empty input
 * into an empty list so getCount and getView never see null. Row views are recycled through a
 * holder kept in the view tag.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.model.RepayMonthPlan;
import com.norbetro.android.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RepayCalendarAdapter extends BaseAdapter {

    /**
     * Never null: it starts empty, and setPlans replaces null or empty input with a fresh empty
     * list.
     */
    private List<RepayMonthPlan> plans = new ArrayList<>();

    public void setPlans(List<RepayMonthPlan> plans) {

        // Both null and empty input become a new empty list, so getCount returns 0 instead of
        // failing.
        if (plans == null || plans.size() <= 0) {
            this.plans = new ArrayList<>();
        } else {
            this.plans = plans;
        }
        notifyDataSetChanged();
    }

    private Context context;

    public RepayCalendarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers cannot look a plan up through the
        // adapter and must keep their own reference to the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CalendarItemHolder holder;
        RepayMonthPlan plan = plans.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_list_item, null);
            holder = new CalendarItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CalendarItemHolder) convertView.getTag();
        }

        // Prefixes the yen sign to the amount as formatted by NumberUtils.formatGroupedFloorAuto.
        holder.amountView.setText("￥" + NumberUtils.formatGroupedFloorAuto(plan.getPlannedTermAmount()));
        holder.detailView.setText(plan.getLoanTitle());

        // A zero amount gives an empty label, a nonzero amount with zero principal is interest
        // only, and anything else is interest and principal; e.g. amount 120 with principal 0
        // gives the interest label, amount 1120 with principal 1000 the combined one.
        if (plan.getPlannedTermAmount() != 0) {
            if (plan.getPlannedTermPrincipal() == 0) {
                holder.typeView.setText(YKApp.getInstance().getString(R.string.interest));
            } else {
                holder.typeView.setText(YKApp.getInstance().getString(R.string.interest_and_principal));
            }
        } else {
            holder.typeView.setText("");
        }

        // Shows a four-digit year, a dot and a two-digit month, with no day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        holder.dateView.setText(sdf.format(plan.getReturnDate()));
        // Repaid rows get the returned text on a green circle and others the unreturned text on
        // the theme circle; both text and background are set on every bind, because a recycled row
        // keeps its last values.
        holder.statusView.setText(plan.isRepaid() ? YKApp.getInstance().getString(R.string.invest_returned) : YKApp.getInstance().getString(R.string.invest_unreturn));
        holder.statusView.setBackgroundResource(plan.isRepaid() ? R.drawable.calendar_circle_green : R.drawable.calendar_circle_theme);

        return convertView;
    }

    class CalendarItemHolder {
        ImageView spotView;
        TextView amountView;
        TextView dateView;
        TextView statusView;
        TextView detailView;
        TextView typeView;

        /**
         * Looks each view up once per inflated row, so later binds of a recycled row reuse them.
         */
        CalendarItemHolder(View itemView) {
            amountView = (TextView) itemView.findViewById(R.id.calendar_item_money);
            dateView = (TextView) itemView.findViewById(R.id.calendar_item_date);
            statusView = (TextView) itemView.findViewById(R.id.calendar_item_status);
            detailView = (TextView) itemView.findViewById(R.id.calendar_item_detail);
            typeView = (TextView) itemView.findViewById(R.id.calendar_item_type);
            spotView = (ImageView) itemView.findViewById(R.id.calendar_item_spot);
        }
    }
}
