/*
 * Turns a list of MineActivityInfo records into rows of a list view. Each row is inflated once
 * from mine_activity_list_item, and its child views are cached in a ViewHolder stored as the row's
 * tag, so recycled rows skip the view lookups. getView first copies the record's texts into the
 * row. It then uses the activity type to pick a red, blue or yellow set of drawables. The
 * match-day flag decides whether the score panel or the status panel is shown. The clock and time
 * are hidden when there is no start time. The caller's list is kept rather than copied, so the
 * count and the rows follow whatever that list holds when the view asks.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.MineActivityInfo;

import java.util.ArrayList;

public class MineActivityAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Backing rows, shared with the caller: getCount, getItem and getView all read it at call
	 * time, so changes made by the caller show up the next time the list view asks for rows.
	 */
	private ArrayList<MineActivityInfo> list;
	private Context context;
	
	public MineActivityAdapter(Context context, ArrayList<MineActivityInfo> list) {
		this.list = list;
		this.context = context;
		// Built once from the context so that each getView call does not have to fetch the
		// inflater again.
		layoutInflater = LayoutInflater.from(context);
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
		// The id is just the row position, so it identifies a slot rather than a record and
		// changes when items are inserted or removed ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means the list view has no recycled row to offer. Inflating with
		// attachToRoot false lets the list view attach the row itself. Every child view is looked
		// up here once and cached in the holder tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.mine_activity_list_item, parent, false);
			holder.linearLayout_mineactlist_background = (LinearLayout) convertView.findViewById(R.id.linearLayout_mineactlist_background);
			holder.imageView_mineactlist_act_type = (ImageView) convertView.findViewById(R.id.imageView_mineactlist_act_type);
			holder.relativeLayout_mineactlist_nomatch = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mineactlist_nomatch);
			holder.textView_mineactlist_nomatch_content = (TextView) convertView.findViewById(R.id.textView_mineactlist_nomatch_content);
			holder.imageView_mineactlist_act_clock = (ImageView) convertView.findViewById(R.id.imageView_mineactlist_act_clock);
			holder.textView_mineactlist_actionname = (TextView) convertView.findViewById(R.id.textView_mineactlist_actionname);
			holder.textView_mineactlist_activity_time = (TextView) convertView.findViewById(R.id.textView_mineactlist_activity_time);
			holder.relativeLayout_mineactlist_match = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mineactlist_match);
			holder.relativeLayout_mineactlist_arrow01 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mineactlist_arrow01);
			holder.relativeLayout_mineactlist_arrow02 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mineactlist_arrow02);			
			holder.textView_mineactlist_home_score = (TextView) convertView.findViewById(R.id.textView_mineactlist_home_score);
			holder.textView_mineactlist_away_score = (TextView) convertView.findViewById(R.id.textView_mineactlist_away_score);
			holder.textView_mineactlist_home_name = (TextView) convertView.findViewById(R.id.textView_mineactlist_home_name);
			holder.textView_mineactlist_away_name = (TextView) convertView.findViewById(R.id.textView_mineactlist_away_name);	
			holder.relativeLayout_mineactlist_colorpiece01 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mineactlist_colorpiece01);
			holder.relativeLayout_mineactlist_colorpiece02 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_mineactlist_colorpiece02);
			holder.imageView_mineactlist_home_icon = (ImageView) convertView.findViewById(R.id.imageView_mineactlist_home_icon);	
			convertView.setTag(holder);
		} else {
			// A recycled row still shows its previous item's values, so every text, background and
			// visibility below is reset for the current position.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_mineactlist_actionname.setText(list.get(position).getActivity_name());
		// The time is set even when it is empty; whether the time and clock are visible is decided
		// further down from the same value.
		holder.textView_mineactlist_activity_time.setText(list.get(position).getActivity_start_time());
		holder.textView_mineactlist_home_score.setText(list.get(position).getHome_score());
		holder.textView_mineactlist_away_score.setText(list.get(position).getAway_score());
		holder.textView_mineactlist_home_name.setText(list.get(position).getHome_team_name());
		holder.textView_mineactlist_away_name.setText(list.get(position).getAway_team_name());
		holder.textView_mineactlist_nomatch_content.setText(list.get(position).getActivity_status_title());
		// The type string picks one of three colour sets for the background, type icon, status
		// panel, both arrows, both colour pieces and the home label. For example, "2" gives the
		// blue drawables and the participate icon. Any value other than "1", "2" or "3" leaves
		// these views as they were, and a null type throws NullPointerException on equals.
		if (list.get(position).getActivity_type().equals("1")) {
			holder.linearLayout_mineactlist_background.setBackgroundResource(R.drawable.schedulemanagement_name_red);
			holder.imageView_mineactlist_act_type.setImageResource(R.drawable.schedulemanagement_icon_launched);
			holder.relativeLayout_mineactlist_nomatch.setBackgroundResource(R.drawable.schedulemanagement_name_red_colorpiece);
			holder.relativeLayout_mineactlist_arrow01.setBackgroundResource(R.drawable.schedulemanagement_name_red_arrow01);
			holder.relativeLayout_mineactlist_arrow02.setBackgroundResource(R.drawable.schedulemanagement_name_red_arrow02);
			holder.relativeLayout_mineactlist_colorpiece01.setBackgroundResource(R.drawable.schedulemanagement_name_red_colorpiece);
			holder.relativeLayout_mineactlist_colorpiece02.setBackgroundResource(R.drawable.schedulemanagement_name_red_colorpiece);
			holder.imageView_mineactlist_home_icon.setImageResource(R.drawable.schedulemanagement_name_red_label);
		} else if (list.get(position).getActivity_type().equals("2")) {
			holder.linearLayout_mineactlist_background.setBackgroundResource(R.drawable.schedulemanagement_name_blue);
			holder.imageView_mineactlist_act_type.setImageResource(R.drawable.schedulemanagement_icon_participate);
			holder.relativeLayout_mineactlist_nomatch.setBackgroundResource(R.drawable.schedulemanagement_name_blue_colorpiece);
			holder.relativeLayout_mineactlist_arrow01.setBackgroundResource(R.drawable.schedulemanagement_name_blue_arrow01);
			holder.relativeLayout_mineactlist_arrow02.setBackgroundResource(R.drawable.schedulemanagement_name_blue_arrow02);
			holder.relativeLayout_mineactlist_colorpiece01.setBackgroundResource(R.drawable.schedulemanagement_name_blue_colorpiece);
			holder.relativeLayout_mineactlist_colorpiece02.setBackgroundResource(R.drawable.schedulemanagement_name_blue_colorpiece);
			holder.imageView_mineactlist_home_icon.setImageResource(R.drawable.schedulemanagement_name_blue_label);
		} else if (list.get(position).getActivity_type().equals("3")){
			holder.linearLayout_mineactlist_background.setBackgroundResource(R.drawable.schedulemanagement_name_yellow);
			holder.imageView_mineactlist_act_type.setImageResource(R.drawable.schedulemanagement_icon_focus);
			holder.relativeLayout_mineactlist_nomatch.setBackgroundResource(R.drawable.schedulemanagement_name_yellow_colorpiece);
			holder.relativeLayout_mineactlist_arrow01.setBackgroundResource(R.drawable.schedulemanagement_name_yellow_arrow01);
			holder.relativeLayout_mineactlist_arrow02.setBackgroundResource(R.drawable.schedulemanagement_name_yellow_arrow02);
			holder.relativeLayout_mineactlist_colorpiece01.setBackgroundResource(R.drawable.schedulemanagement_name_yellow_colorpiece);
			holder.relativeLayout_mineactlist_colorpiece02.setBackgroundResource(R.drawable.schedulemanagement_name_yellow_colorpiece);
			holder.imageView_mineactlist_home_icon.setImageResource(R.drawable.schedulemanagement_name_yellow_label);
		}
		// Only "1" shows the score panel and hides the status panel; any other value, such as "0",
		// shows the status text and hides the scores. A null flag throws on equals.
		if (list.get(position).getMatch_day().equals("1")) {
			holder.relativeLayout_mineactlist_nomatch.setVisibility(View.GONE);
			holder.relativeLayout_mineactlist_match.setVisibility(View.VISIBLE);
		} else {
			holder.relativeLayout_mineactlist_nomatch.setVisibility(View.VISIBLE);
			holder.relativeLayout_mineactlist_match.setVisibility(View.GONE);
		}
		// TextUtils.isEmpty is true for both null and "". INVISIBLE is used rather than GONE so
		// the clock and time keep their space and the row's layout does not shift between items.
		if (TextUtils.isEmpty(list.get(position).getActivity_start_time())) {
			holder.imageView_mineactlist_act_clock.setVisibility(View.INVISIBLE);
			holder.textView_mineactlist_activity_time.setVisibility(View.INVISIBLE);
		} else {
			holder.imageView_mineactlist_act_clock.setVisibility(View.VISIBLE);
			holder.textView_mineactlist_activity_time.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the seventeen child views found when a row is first inflated, so binding a recycled
	 * row only sets values.
	 */
	public class ViewHolder {
		public LinearLayout linearLayout_mineactlist_background;
		public ImageView imageView_mineactlist_act_type;
		public RelativeLayout relativeLayout_mineactlist_nomatch;
		public TextView textView_mineactlist_nomatch_content;
		public ImageView imageView_mineactlist_act_clock;
		public TextView textView_mineactlist_actionname;
		public TextView textView_mineactlist_activity_time;
		public RelativeLayout relativeLayout_mineactlist_match;
		public RelativeLayout relativeLayout_mineactlist_arrow01;
		public RelativeLayout relativeLayout_mineactlist_arrow02;
		public TextView textView_mineactlist_home_score;
		public TextView textView_mineactlist_away_score;
		public TextView textView_mineactlist_home_name;
		public TextView textView_mineactlist_away_name;
		public RelativeLayout relativeLayout_mineactlist_colorpiece01;
		public RelativeLayout relativeLayout_mineactlist_colorpiece02;
		public ImageView imageView_mineactlist_home_icon;
	}
}
