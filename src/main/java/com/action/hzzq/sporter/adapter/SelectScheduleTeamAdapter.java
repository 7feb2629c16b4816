/*
 * Supplies one grid cell per participant, reading the shared list on every call so that entries
 * the caller adds appear once it notifies the grid. getView inflates a cell only when no recycled
 * one is offered, and keeps the cell's logo and name views in a ViewHolder stored as the view's
 * tag so later bindings skip the lookups.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.ParticipantsInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Participants to choose as the home or away side of a match: logo and name per grid cell. The
 * list is shared with the caller, which fills it when the participants arrive.
 */
public class SelectScheduleTeamAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private ArrayList<ParticipantsInfo> list;

	public SelectScheduleTeamAdapter(Activity activity, ArrayList<ParticipantsInfo> list) {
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
		// Positions double as ids, so an id names a slot rather than a participant and changes if
		// the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_select_schedule_team, parent, false);
			holder = new ViewHolder();
			holder.imageView_selectteam_logo = (SimpleDraweeView) convertView.findViewById(R.id.imageView_selectteam_logo);
			holder.textView_selectteam_name = (TextView) convertView.findViewById(R.id.textView_selectteam_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call, recycled cells included, so a reused cell never keeps
		// the previous participant's logo or name.
		holder.imageView_selectteam_logo.setImageURI(Uri.parse(list.get(position).getParticipants_logo()));
		holder.textView_selectteam_name.setText(list.get(position).getParticipants_nickname());
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView imageView_selectteam_logo;
		TextView textView_selectteam_name;
	}
}
