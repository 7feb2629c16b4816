/*
 * Binds one calendar cell per ClandarInfo with the view-holder pattern. getView inflates a cell
 * only when the parent passes no recycled view, caches that cell's child views in a ViewHolder
 * stored as its tag, and takes them back from the tag on reuse. The two lists are kept by
 * reference, not copied, so the caller changes them in place and then calls notifyDataSetChanged
 * to redraw.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.ClandarInfo;

import java.util.ArrayList;

/**
 * Day strip of the schedule calendar: week day, date and lunar day per cell. The selected day
 * (ClandarInfo.toDayFlag) gets the round mark, and a day whose entry in marklist is "1" (same
 * position as the day) shows the schedule label. Both lists are shared with the caller.
 */
public class ClanderAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private ArrayList<ClandarInfo> list;
	private ArrayList<String> marklist;

	public ClanderAdapter(Activity activity, ArrayList<ClandarInfo> list, ArrayList<String> marklist) {
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.list = list;
		this.marklist = marklist;
	}

	@Override
	public int getCount() {
		// The cell count follows list alone; marklist may be shorter or longer without changing
		// it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable once the caller inserts or removes
		// days.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With attachToRoot false, the parent's layout params are applied, but the AdapterView
			// adds the returned view itself.
			convertView = layoutInflater.inflate(R.layout.clander_item, parent, false);
			holder = new ViewHolder();
			holder.textView_clander_item_week = (TextView) convertView.findViewById(R.id.textView_clander_item_week);
			holder.textView_clander_item_date = (TextView) convertView.findViewById(R.id.textView_clander_item_date);
			holder.textView_clander_item_lunar = (TextView) convertView.findViewById(R.id.textView_clander_item_lunar);
			holder.imageView_clander_item_click = (ImageView) convertView.findViewById(R.id.imageView_clander_item_click);
			holder.imageView_clander_item_schedulelabel02 = (ImageView) convertView.findViewById(R.id.imageView_clander_item_schedulelabel02);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClandarInfo info = list.get(position);
		holder.textView_clander_item_week.setText(info.getWeek());
		holder.textView_clander_item_date.setText(info.getDate());
		holder.textView_clander_item_lunar.setText(info.getLunar());
		// 选中的日期
		if (info.isToDayFlag()) {
			holder.imageView_clander_item_click.setImageResource(R.drawable.schedulemanagement_day_round);
			holder.imageView_clander_item_click.setVisibility(View.VISIBLE);
		} else {
			// Both branches set the visibility because a recycled cell keeps the previous day's
			// state; without this line a reused cell would still show the old mark.
			holder.imageView_clander_item_click.setVisibility(View.INVISIBLE);
		}
		// 有活动的日期；标记未返回时不显示
		if (marklist.size() > position && marklist.get(position).equals("1")) {
			holder.imageView_clander_item_schedulelabel02.setImageResource(R.drawable.schedulemanagement_schedulelabel02);
			holder.imageView_clander_item_schedulelabel02.setVisibility(View.VISIBLE);
		} else {
			// For example, with three days and marklist ["0","1"], the second day shows the label,
			// and the third, which has no entry yet, stays hidden.
			holder.imageView_clander_item_schedulelabel02.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Per-cell cache of the child views, kept as the cell's tag, so findViewById runs once per
	 * inflated cell rather than on every bind.
	 */
	class ViewHolder {
		TextView textView_clander_item_week;
		TextView textView_clander_item_date;
		TextView textView_clander_item_lunar;
		ImageView imageView_clander_item_click;
		ImageView imageView_clander_item_schedulelabel02;
	}
}
