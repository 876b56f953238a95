/*
 * Feeds a ListView with announcements, showing each title and the first ten characters of its
 * create time. The list can be replaced or extended, and appended items that are already present
 * by equals are skipped. Row views are recycled through a holder kept in each view's tag.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.model.Announcement;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {
    private List<Announcement> announcements = new ArrayList<>();
    private Context context;

    public AnnouncementAdapter(Context context){
        this.context = context;
    }

    /**
     * The list is kept by reference, so later changes to it appear in the adapter, and
     * addAnnouncements appends into it.
     */
    public void setAnnouncements(List<Announcement> list){
        this.announcements = list;
    }

    /**
     * Each contains check scans the whole current list, so a merge costs about new size times
     * current size comparisons.
     */
    public void addAnnouncements(List<Announcement> list){
        for (int i = 0; i < list.size(); i++) {
            Announcement ann = list.get(i);
            if(!this.announcements.contains(ann))
                this.announcements.add(ann);
        }
    }

    @Override
    public int getCount() {
        return announcements.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return announcements.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Announcement ann = announcements.get(position);
        AnnouncementViewHolder holder = null;
        if(convertView == null){
            // Inflating with a null parent means the layout params on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.annoucement_list_item, null);
            holder = new AnnouncementViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (AnnouncementViewHolder) convertView.getTag();
        }
        holder.title.setText(ann.getTitle());
        // The leading ten characters are kept; a create time shorter than ten characters makes
        // substring throw StringIndexOutOfBoundsException.
        holder.content.setText(ann.getCreateTime().substring(0, 10));
        return convertView;
    }

    class AnnouncementViewHolder {
        TextView title;
        TextView content;

        AnnouncementViewHolder(View v) {
            this.title = (TextView) v.findViewById(R.id.annouce_item_title);
            this.content = (TextView) v.findViewById(R.id.annouce_item_content);
        }
    }
}
