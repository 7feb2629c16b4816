/*
 * Binds each MatchGroupInfo of the list to a row showing the group name and its round count. The
 * count is derived from the group's round_data list each time a row is bound, so it matches
 * whatever rounds the entry holds at that moment.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.MatchGroupInfo;

import java.util.ArrayList;

/**
 * Schedule groups of an activity, each row with the group name and its number of rounds. The
 * list is shared with the caller, which refills it and calls notifyDataSetChanged.
 */
public class SelectGroupAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private ArrayList<MatchGroupInfo> list;

	public SelectGroupAdapter(Activity activity, ArrayList<MatchGroupInfo> list) {
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching. The holder in the tag caches both
			// text views for recycled rows.
			convertView = layoutInflater.inflate(R.layout.scheduleselect_group_item, parent, false);
			holder = new ViewHolder();
			holder.textView_scheduleselect_group_item_name = (TextView) convertView.findViewById(R.id.textView_scheduleselect_group_item_name);
			holder.textView_scheduleselect_group_item_round = (TextView) convertView.findViewById(R.id.textView_scheduleselect_group_item_round);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MatchGroupInfo info = list.get(position);
		holder.textView_scheduleselect_group_item_name.setText(info.getGroup_name());
		// The count is the size of round_data, wrapped as 共N轮: e.g. three rounds show 共3轮, and an
		// empty list shows 共0轮.
		holder.textView_scheduleselect_group_item_round.setText("共" + info.getRound_data().size() + "轮");
		return convertView;
	}

	/**
	 * Caches the name and round views of one row.
	 */
	class ViewHolder {
		TextView textView_scheduleselect_group_item_name;
		TextView textView_scheduleselect_group_item_round;
	}
}
