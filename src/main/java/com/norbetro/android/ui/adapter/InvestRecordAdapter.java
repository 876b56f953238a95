/*
 * Binds a list of investment records to list rows, showing title, status badge, amount, trade
 * time, next repayment and a transfer marker. The list starts empty, and setRecords replaces it
 * while addRecords appends to it. Neither method notifies the view, so the caller must call
 * notifyDataSetChanged afterwards. Rows are recycled through a ViewHolder kept in each row view's
 * tag.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.model.InvestRecord;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordAdapter extends BaseAdapter {

    private List<InvestRecord> records;

    private Context context;

    public InvestRecordAdapter(Context context) {
        records = new ArrayList<InvestRecord>();
        this.context = context;
    }

    public void setRecords(List<InvestRecord> records) {
        // Keeps the given list itself, so later addRecords calls add to that list. It must
        // therefore support add.
        this.records = records;
    }

    public void addRecords(List<InvestRecord> records) {
        // Appends only the records that the current list does not already contain by equals, so
        // repeated pages don't duplicate rows. The check is a linear scan per record.
        for (int i = 0; i < records.size(); i++) {
            if (!this.records.contains(records.get(i))) {
                this.records.add(records.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's invest id.
        return records.size() > 0 ? records.get(position).getInvestId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvestRecord record = records.get(position);

        ViewHolder mHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.record_list_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }
        mHolder = (ViewHolder) convertView.getTag();

        //set name, status and icon
        mHolder.titleView.setText(record.getTitleFull());
        mHolder.statusView.setText(record.getTouzistatusname());
        // The status code picks the badge background through AppUtils.getStatusIconRes, and the
        // status name supplies its text.
        mHolder.statusView.setBackgroundResource(AppUtils.getStatusIconRes(record.getTouzistatuscode()));

        //set amount
        mHolder.amountView.setText(NumberUtils.formatGroupedFloor(record.getInvestAmount()));

        //set tradeTime
        mHolder.tradeTimeView.setText(record.getInvestTime().substring(0, 16));

        //set next income
        if (record.getNextRepayDate() != null) {
            // Keeps the first 10 characters of the repay date string and appends principal plus
            // interest for that phase. For example, 100 and 1.5 give 101.5, which
            // formatTwoDecimals then formats. A null date shows "/".
            String nextTime = record.getNextRepayDate().substring(0, 10);
            mHolder.nextRepayView.setText(nextTime + "  ￥" + NumberUtils.formatTwoDecimals((record.getNextPhasePrincipal() + record.getNextPhaseInterest())));
        } else {
            mHolder.nextRepayView.setText("/");
        }

        //set transfer
        switch (record.getZhaiquan()) {
            // Only the value 1 shows the transfer marker. Visibility is set in both branches, so a
            // recycled row never keeps the previous record's state.
            case 1:
                mHolder.transferView.setVisibility(View.VISIBLE);
                break;
            default:
                mHolder.transferView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Looks up the row's six TextViews once per inflated row, so rebinding needs no findViewById
     * calls.
     */
    class ViewHolder {
        TextView amountView;
        TextView tradeTimeView;
        TextView nextRepayView;
        TextView titleView;
        TextView statusView;
        TextView transferView;


        ViewHolder(View view) {
            this.amountView = (TextView) view.findViewById(R.id.record_item_amount);
            this.tradeTimeView = (TextView) view.findViewById(R.id.record_item_tradeTime);
            this.nextRepayView = (TextView) view.findViewById(R.id.record_item_nextTime);
            this.titleView = (TextView) view.findViewById(R.id.record_item_title);
            this.statusView = (TextView) view.findViewById(R.id.record_item_status);
            this.transferView = (TextView) view.findViewById(R.id.record_transfer);
        }
    }
}
