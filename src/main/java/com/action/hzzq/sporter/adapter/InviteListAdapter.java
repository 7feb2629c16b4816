/*
 * Shows the InviteInfo list as rows of logo, name, location and a check icon. getView fills a row
 * from the entry at its position, reusing a recycled row's cached views. It picks the check icon
 * from the entry's cheak value each time, so the icon follows the data rather than any state kept
 * in the view.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.InviteInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Friends that can be invited, each with a check mark that shows InviteInfo.cheak ("1" ticked).
 * The caller toggles cheak on tap and calls notifyDataSetChanged.
 */
public class InviteListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<InviteInfo> list;

	public InviteListAdapter(Activity activity, List<InviteInfo> list) {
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
			// Inflated against the parent without attaching, so the item layout keeps its own
			// layout params. The ViewHolder in the tag spares findViewById on recycled rows.
			convertView = layoutInflater.inflate(R.layout.act_invite_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView_inviteitem_logo = (SimpleDraweeView) convertView.findViewById(R.id.imageView_inviteitem_logo);
			holder.imageView_inviteitem_cheak = (ImageView) convertView.findViewById(R.id.imageView_inviteitem_cheak);
			holder.textView_inviteitem_name = (TextView) convertView.findViewById(R.id.textView_inviteitem_name);
			holder.textView_inviteitem_location = (TextView) convertView.findViewById(R.id.textView_inviteitem_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InviteInfo info = list.get(position);
		holder.imageView_inviteitem_logo.setImageURI(Uri.parse(info.getLogo()));
		holder.textView_inviteitem_name.setText(info.getName());
		holder.textView_inviteitem_location.setText(info.getLocation());
		// Only the exact string "1" counts as ticked; "0", an empty string or null all show the
		// unchecked icon. Both branches set an image, so a recycled row never keeps the previous
		// entry's mark.
		if ("1".equals(info.getCheak())) {
			holder.imageView_inviteitem_cheak.setImageResource(R.drawable.checked);
		} else {
			holder.imageView_inviteitem_cheak.setImageResource(R.drawable.unchecked);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one invite row.
	 */
	class ViewHolder {
		SimpleDraweeView imageView_inviteitem_logo;
		ImageView imageView_inviteitem_cheak;
		TextView textView_inviteitem_name;
		TextView textView_inviteitem_location;
	}
}
