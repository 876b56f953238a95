/*
 * Binds the investor list of one project to rows, in one of two modes fixed at construction. The
 * normal mode shows investor nickname, invest time and initial amount. The transfer mode shows
 * buyer, invest time and the amount actually taken over. The mode picks the row layout, the view
 * ids in ViewHolder and the fields bound in getView. When a user is logged in, the row whose
 * investor or buyer name equals that user's nickname is drawn in the theme colour, and all other
 * rows are grey. The list is set or appended to as in the other list adapters, and the caller must
 * notify the view.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.model.ProjectEntry;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectEntryAdapter extends BaseAdapter {

    private List<ProjectEntry> entries;

    private Context context;

    /**
     * True selects the normal-investment layout and fields, and false selects the transfer ones.
     * It is fixed for the adapter's life, so recycled rows always match the layout.
     */
    private boolean isNormal;


    public ProjectEntryAdapter(Context context, boolean isNormal) {
        this.context = context;
        this.isNormal = isNormal;
        entries = new ArrayList<ProjectEntry>();
    }


    public void setEntries(List<ProjectEntry> entries) {
        // Stores the caller's list itself, so addEntries later adds to that same list.
        this.entries = entries;
    }

    public void addEntries(List<ProjectEntry> entries) {
        // Adds only entries not already present by equals, so a reloaded page does not repeat
        // rows.
        for (int i = 0; i < entries.size(); i++) {
            if (!this.entries.contains(entries.get(i))) {
                this.entries.add(entries.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return entries.size();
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
        ProjectEntry entry = entries.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflates the layout that matches the mode. ViewHolder reads the same flag to choose
            // the ids to look up.
            convertView = isNormal ? LayoutInflater.from(context).inflate(R.layout.project_entry_normal_item, null) : LayoutInflater.from(context).inflate(R.layout.project_entry_transfer_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        // Every row is first painted grey. A recycled row may still carry the theme colour from an
        // earlier highlighted entry, and the check below recolours only matching rows.
        if (isNormal) {
            holder.nameView.setText(entry.getInvestorNickname());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.grey));

            // Keeps the first 19 characters of the invest time string. A shorter string makes
            // substring throw.
            holder.timeView.setText(entry.getInvestTime().substring(0, 19));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.grey));
            holder.amountView.setText(NumberUtils.formatGroupedFloor(entry.getInitInvestAmount()));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.grey));

        } else {
            holder.nameView.setText(entry.getBuyUser());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.grey));
            holder.timeView.setText(entry.getInvestTime().substring(0, 19));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.grey));
            holder.amountView.setText(NumberUtils.formatGroupedFloor(entry.getRealUndertakeAmount()));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.grey));
        }

        //check user
        if (UserSession.isLoggedIn()) {
            // A null or empty nickname becomes "", so the equals calls below can run without a
            // null check.
            String nickName = UserSession.getInstance().getAuthData().getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "";
            }

            // Compares the nickname against both the investor and the buyer name, whichever mode
            // the adapter is in. A match recolours all three views with the theme colour.
            if (nickName.equals(entry.getInvestorNickname()) || nickName.equals(entry.getBuyUser())) {
                if (isNormal) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.theme_color));
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.theme_color));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.theme_color));
                    holder.amountView.setTextColor(context.getResources().getColor(R.color.theme_color));
                }
            }
        }
        return convertView;
    }

    /**
     * Reads the outer isNormal, so it must be built by this adapter instance, whose layout matches
     * those ids.
     */
    class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView amountView;

        ViewHolder(View view) {
            if (isNormal) {
                this.nameView = (TextView) view.findViewById(R.id.project_entry_name);
                this.timeView = (TextView) view.findViewById(R.id.project_entry_normal_investTime);
                this.amountView = (TextView) view.findViewById(R.id.project_entry_normal_investAmount);
            } else {
                this.nameView = (TextView) view.findViewById(R.id.project_entry_trans_buy_name);
                this.timeView = (TextView) view.findViewById(R.id.project_entry_trans_investTime);
                this.amountView = (TextView) view.findViewById(R.id.project_entry_trans_investAmount);
            }
        }
    }
}
