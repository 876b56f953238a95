package com.norbetro.android.ykinvest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykinvest.model.YKTransferProject;
import com.norbetro.android.ykinvest.model.YKTransferProjectParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 转让项目列表
 */
public class TransferProjectAdapter extends BaseAdapter {

    private final Context context;
    private final int projectType;
    private List<YKTransferProject> projects = new ArrayList<>();

    public TransferProjectAdapter(Context context, int projectType) {
        this.context = context;
        this.projectType = projectType;
    }

    public void setData(YKTransferProjectParser parser) {
        projects = parser.getTransferProjects();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public YKTransferProject getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invest_transfer_project_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.transfer_item_title);
            holder.rate = (TextView) convertView.findViewById(R.id.transfer_item_rate);
            holder.days = (TextView) convertView.findViewById(R.id.transfer_item_days);
            holder.remain = (TextView) convertView.findViewById(R.id.transfer_item_remain);
            holder.info = (TextView) convertView.findViewById(R.id.transfer_item_info);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.transfer_item_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        YKTransferProject project = getItem(position);
        DecimalFormat format = new DecimalFormat("#,##0.##");
        holder.title.setText(project.loanTitle);
        holder.rate.setText(project.aunualInterestRate + "%");
        holder.days.setText(project.dayCounts + "天");
        holder.remain.setText("剩余" + format.format(project.remainingCopies) + project.remainingUnit);
        holder.info.setText("剩余金额" + format.format(project.surplusAmount) + "元  " + project.realRepayType);
        holder.progress.setProgress(Math.max(0, Math.min(100, project.prjLoad)));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView rate;
        TextView days;
        TextView remain;
        TextView info;
        ProgressBar progress;
    }
}
