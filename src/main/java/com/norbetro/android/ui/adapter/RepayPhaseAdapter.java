/*
 * Binds repayment phases of a project to rows that show term number, due date, and the planned
 * amount split into integer and decimal parts. The list constructor copies its input into a new
 * list. setPhases stores the caller's list itself and ignores null, so the list is never null.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.model.RepayPhase;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RepayPhaseAdapter extends BaseAdapter {

    private List<RepayPhase> phases;

    private Context context;

    public RepayPhaseAdapter(Context context) {
        this.phases = new ArrayList<RepayPhase>();
        this.context = context;
    }

    public RepayPhaseAdapter(Context context, List<RepayPhase> phases) {
        // Copies the given phases, so later changes to the caller's list don't affect this
        // adapter. A null list leaves it empty.
        this.phases = new ArrayList<RepayPhase>();
        if (phases != null) {
            this.phases.addAll(phases);
        }
        this.context = context;
    }

    public void setPhases(List<RepayPhase> phases) {
        // A null argument keeps the current list. Otherwise the given list is stored without a
        // copy, and the caller must call notifyDataSetChanged.
        if (phases != null) {
            this.phases = phases;
        }
    }

    @Override
    public int getCount() {
        return phases.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed. getItem always gives null and getItemId always gives 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepayPhase phase = phases.get(position);

        ViewHolder mHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.project_repay_item, null);

            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }

        mHolder = (ViewHolder) convertView.getTag();

        // Appending "" turns the numeric index into text. A plain int passed to setText would be
        // taken as a string resource id.
        mHolder.termView.setText(phase.getIndex() + "");
        // Keeps the first 10 characters of the due date string. A shorter string makes substring
        // throw.
        mHolder.dateView.setText(phase.getDueDate().substring(0, 10));

        // The same amount feeds both views, the integer part into one and the decimal part into
        // the other, so the two can be styled separately in the layout.
        mHolder.amountView.setText(NumberUtils.formatIntegerPart(phase.getPlannedTermAmount()));
        mHolder.decimalView.setText(NumberUtils.formatDecimalPart(phase.getPlannedTermAmount()));
        return convertView;
    }

    /**
     * Caches the four TextViews of a project_repay_item row.
     */
    class ViewHolder {

        TextView termView;
        TextView dateView;
        TextView amountView;
        TextView decimalView;

        public ViewHolder(View view) {
            termView = (TextView) view.findViewById(R.id.project_repay_term);
            dateView = (TextView) view.findViewById(R.id.project_repay_valuedate);
            amountView = (TextView) view.findViewById(R.id.project_repay_amount);
            decimalView = (TextView) view.findViewById(R.id.project_repay_amount_decimal);
        }
    }
}
