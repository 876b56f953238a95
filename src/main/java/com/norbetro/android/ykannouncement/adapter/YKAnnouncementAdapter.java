/*
 * Binds each YKAnnouncement to a recycled row view, showing a dot for unread items and the display
 * time to the minute. The list is kept by reference, not copied, so the activity changes it in
 * place and calls notifyDataSetChanged to refresh the rows.
 */
package com.norbetro.android.ykannouncement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykannouncement.model.YKAnnouncement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表：标题、摘要和时间，未读的标题前有圆点。
 */
public class YKAnnouncementAdapter extends BaseAdapter {

    private final Context context;
    private final List<YKAnnouncement> announcements;

    public YKAnnouncementAdapter(Context context, List<YKAnnouncement> announcements) {
        this.context = context;
        this.announcements = announcements;
    }

    @Override
    public int getCount() {
        return announcements.size();
    }

    @Override
    public YKAnnouncement getItem(int position) {
        return announcements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the announcement's own id, not its position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused by the ListView, so every view is set again below, including the dot's
        // visibility, to clear what an earlier item left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yk_announcement_item, parent, false);
        }
        View unreadDot = convertView.findViewById(R.id.announcement_item_unread_v);
        TextView titleText = (TextView) convertView.findViewById(R.id.announcement_item_title_tv);
        TextView summaryText = (TextView) convertView.findViewById(R.id.announcement_item_summary_tv);
        TextView timeText = (TextView) convertView.findViewById(R.id.announcement_item_time_tv);

        YKAnnouncement announcement = getItem(position);
        unreadDot.setVisibility(announcement.isread ? View.GONE : View.VISIBLE);
        titleText.setText(announcement.title);
        summaryText.setText(announcement.summary);
        // displayTime is taken as milliseconds since the epoch and shown in the device's time
        // zone.
        timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(announcement.displayTime)));
        return convertView;
    }
}
