/*
 * List adapter for investment records. Each row shows the title, with a transfer description
 * appended when there is one, and the amount with thousands grouping. It also shows the annual
 * rate, the investment time and the repaid/total terms, plus the next repayment when a date is
 * set.
 */
package com.norbetro.android.ykmine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykmine.model.YKInvestRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 投资记录列表：投资金额、年化利率、已还期数和下次回款。
 */
public class InvestRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<YKInvestRecord> records;

    public InvestRecordAdapter(Context context, List<YKInvestRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public YKInvestRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invest_record_item, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.invest_record_item_title_tv);
        TextView amountText = (TextView) convertView.findViewById(R.id.invest_record_item_amount_tv);
        TextView rateText = (TextView) convertView.findViewById(R.id.invest_record_item_rate_tv);
        TextView timeText = (TextView) convertView.findViewById(R.id.invest_record_item_time_tv);
        TextView repayText = (TextView) convertView.findViewById(R.id.invest_record_item_repay_tv);

        YKInvestRecord record = getItem(position);
        // A null or empty transDesc leaves the title alone; otherwise the description is appended
        // inside full-width parentheses.
        titleText.setText(TextUtils.isEmpty(record.transDesc) ? record.title : record.title + "（" + record.transDesc + "）");
        // The pattern groups thousands and keeps exactly two decimals, so 12345.6 becomes
        // 12,345.60.
        amountText.setText("投资金额 " + new DecimalFormat("#,##0.00").format(record.amount) + "元");
        rateText.setText("年化 " + record.aunualInterestRate + "%");
        timeText.setText("投资时间 " + record.investTime);
        // nextRepayDate is read as epoch milliseconds. A value of zero or less means there is no
        // next repayment, so only the term count shows, for example 已还3/12期.
        if (record.nextRepayDate > 0) {
            // The date is formatted as yyyy-MM-dd in the device's default time zone; Locale.CHINA
            // sets only the locale, not the zone.
            repayText.setText("已还" + record.repayTerm + "/" + record.totalTerm + "期  下次回款 "
                    + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(record.nextRepayDate))
                    + " " + record.nextRepayAmount + "元");
        } else {
            repayText.setText("已还" + record.repayTerm + "/" + record.totalTerm + "期");
        }
        return convertView;
    }
}
