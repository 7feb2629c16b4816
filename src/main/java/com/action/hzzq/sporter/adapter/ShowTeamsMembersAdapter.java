/*
 * Supplies one avatar cell per team member, reading the shared list on every call so a refill
 * shows after notifyDataSetChanged. getView inflates a cell only when no recycled view is offered,
 * caches its image view in a ViewHolder tag, and then sets the avatar from the member's logo
 * string.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.TeamMenbersInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Avatars of a team's members for the member strip on the team page. The list is shared with the
 * caller, which refills it and calls notifyDataSetChanged.
 */
public class ShowTeamsMembersAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<TeamMenbersInfo> list;

	public ShowTeamsMembersAdapter(Activity activity, List<TeamMenbersInfo> list) {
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
		// A null convertView means nothing can be reused; otherwise the tag already holds the
		// image view found when that cell was first inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.act_teamsmessage_show_member_item, parent, false);
			holder = new ViewHolder();
			holder.imageView_teamsmessage_showmenber_item = (SimpleDraweeView) convertView.findViewById(R.id.imageView_teamsmessage_showmenber_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set for every position, since a recycled cell still shows the avatar of the member it
		// last displayed.
		holder.imageView_teamsmessage_showmenber_item.setImageURI(Uri.parse(list.get(position).getUser_logo()));
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView imageView_teamsmessage_showmenber_item;
	}
}
