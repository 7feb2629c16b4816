/*
 * Binds each MatchTitleInfo of the list to a single-text row showing its match title. Rows follow
 * list order exactly, and the position is returned as the item id. Any lookup from a tapped
 * position must therefore use the same list in the same order.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.MatchTitleInfo;

import java.util.ArrayList;

/**
 * Round titles of the schedule (for example "A组 第1轮") in the bottom selection list; the caller
 * maps a tapped position back to its group and round through the same list.
 */
public class ScheduleBottomAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private ArrayList<MatchTitleInfo> list;

	public ScheduleBottomAdapter(Activity activity, ArrayList<MatchTitleInfo> list) {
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
			// The row is inflated once with the parent for its layout params. Later binds go
			// through the cached holder and only replace the title text.
			convertView = layoutInflater.inflate(R.layout.schedulebottom_list_item, parent, false);
			holder = new ViewHolder();
			holder.textView_schedulebottom_list_item = (TextView) convertView.findViewById(R.id.textView_schedulebottom_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_schedulebottom_list_item.setText(list.get(position).getMatch_title());
		return convertView;
	}

	/**
	 * Caches the one title view of a row.
	 */
	class ViewHolder {
		TextView textView_schedulebottom_list_item;
	}
}
