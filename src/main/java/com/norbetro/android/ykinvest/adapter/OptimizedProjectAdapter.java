package com.norbetro.android.ykinvest.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykinvest.model.YKInvestProject;
import com.norbetro.android.ykinvest.model.YKOptimizedProjectParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 优选项目列表。状态330(倒计时)的项目按服务器时间(本机时间减去DIFF_TIME)每秒刷新一次倒计时。
 */
public class OptimizedProjectAdapter extends BaseAdapter {

    private final Context context;
    private final int projectType;
    private List<YKInvestProject> projects = new ArrayList<>();
    private final Handler handler = new Handler();
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            if (hasCountdown()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public OptimizedProjectAdapter(Context context, int projectType) {
        this.context = context;
        this.projectType = projectType;
    }

    public void setData(YKOptimizedProjectParser parser) {
        projects = parser.getOptimizedProjects();
        handler.removeCallbacks(ticker);
        notifyDataSetChanged();
        if (hasCountdown()) {
            handler.postDelayed(ticker, 1000);
        }
    }

    public void destroy() {
        handler.removeCallbacks(ticker);
    }

    private boolean hasCountdown() {
        for (YKInvestProject project : projects) {
            if (project.loanStatus == 330) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public YKInvestProject getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.invest_optimized_project_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.invest_item_title);
            holder.rookie = (TextView) convertView.findViewById(R.id.invest_item_rookie);
            holder.marker = (TextView) convertView.findViewById(R.id.invest_item_marker);
            holder.rate = (TextView) convertView.findViewById(R.id.invest_item_rate);
            holder.days = (TextView) convertView.findViewById(R.id.invest_item_days);
            holder.status = (TextView) convertView.findViewById(R.id.invest_item_status);
            holder.info = (TextView) convertView.findViewById(R.id.invest_item_info);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.invest_item_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        YKInvestProject project = getItem(position);
        holder.title.setText(project.loanTitle);
        holder.rookie.setVisibility(project.isRookie == 1 ? View.VISIBLE : View.GONE);
        holder.marker.setVisibility(TextUtils.isEmpty(project.activityMarkers) ? View.GONE : View.VISIBLE);
        holder.marker.setText(project.activityMarkers);
        // 借款人利率+平台加息
        String rate = project.borrowerInterest + "%";
        if (!TextUtils.isEmpty(project.platAddInterest)) {
            rate += "+" + project.platAddInterest + "%";
        }
        holder.rate.setText(rate);
        holder.days.setText(project.dayCounts + "天");
        holder.info.setText(String.format(context.getString(R.string.invest_amount), formatMoney(project.totalAmount) + "元")
                + "  " + project.realRepayType);
        int progress = project.totalAmount > 0 ? (int) (project.biddingAmount * 100L / project.totalAmount) : 0;
        holder.progress.setProgress(progress);
        holder.status.setText(statusText(project));
        return convertView;
    }

    private String statusText(YKInvestProject project) {
        switch (project.loanStatus) {
            case 300:
                return "剩余" + formatMoney(project.totalAmount - project.biddingAmount) + "元";
            case 330:
                long left = project.onLineTime - (System.currentTimeMillis()
                        - SharedPreUtils.getLong(SharedPreFile.YKAndroid, SharedPreKey.DIFF_TIME));
                if (left <= 0) {
                    return context.getString(R.string.invest_right_now);
                }
                long seconds = left / 1000;
                return String.format(Locale.CHINA, "%02d:%02d:%02d后开始", seconds / 3600, seconds / 60 % 60, seconds % 60);
            case 340:
                return String.format(context.getString(R.string.invest_online_porecast),
                        new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(project.onLineTime)));
            case 400:
                return "募集成功";
            case 500:
                return "正在回款";
            case 600:
                return "回款完毕";
            default:
                return "";
        }
    }

    private static String formatMoney(double money) {
        return new DecimalFormat("#,##0.##").format(money);
    }

    static class ViewHolder {
        TextView title;
        TextView rookie;
        TextView marker;
        TextView rate;
        TextView days;
        TextView status;
        TextView info;
        ProgressBar progress;
    }
}
