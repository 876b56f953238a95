/*
 * Shows messages as rows with a title and a trimmed send date, recycling row views through a
 * holder. setMessages adopts the caller's list object itself. addMessages then appends into that
 * same list, skipping messages already present by equals.
 */
package com.norbetro.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表Adapter
 *
 */
public class MessageAdapter extends BaseAdapter {

	private List<Message> messages = new ArrayList<Message>();
	private Context context;

	public MessageAdapter(Context context) {
		this.context = context;
	}

	public void setMessages(List<Message> messages) {
		// No copy is made, so later changes to the caller's list show up here, and addMessages
		// writes into it.
		this.messages = messages;
	}

	public void addMessages(List<Message> messages) {
		for (int i = 0; i < messages.size(); i++) {
			if (!this.messages.contains(messages.get(i))) {
				this.messages.add(messages.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The message's own id is used, so ids stay stable when rows move.
		return this.messages.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		Message message = messages.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
			holder = new MessageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder)convertView.getTag();
		}
		holder.titleText.setText(message.getMtitle());
		String sendTime = message.getSendtime();
		// A send time longer than 10 characters shows only its first 10 characters. A null or
		// shorter value is shown unchanged.
		if (sendTime != null && sendTime.length() > 10) {
			holder.dateText.setText(sendTime.substring(0, 10));
		} else {
			holder.dateText.setText(sendTime);
		}

		return convertView;
	}

	class MessageViewHolder {
		TextView titleText;
		TextView dateText;
		public MessageViewHolder(View view) {
			titleText = (TextView)view.findViewById(R.id.message_item_title);
			// The date goes into the view with id message_item_content.
			dateText = (TextView)view.findViewById(R.id.message_item_content);
		}
	}
}
