/*
 * Binds each team to a friends-list row and decides per row whether to show the letter header.
 * getView asks getPositionForSection for the first index whose upper-cased sort letter matches
 * this team's first sort character, and shows the header only when that index is this row, so the
 * list must already be grouped by letter. Every view is set on every call because rows are
 * recycled.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Teams sorted by sort letter, in the same rows as the friends list (fra_friendslist_list_item,
 * without the gender mark). The first row of each letter shows the letter as a catalog header.
 * The caller keeps the list sorted.
 */
public class TeamsListAdapter extends BaseAdapter {
	private Activity activity;
	private List<TeamsInfo> list;
	private LayoutInflater layoutInflater;

	public TeamsListAdapter(Activity activity, List<TeamsInfo> list) {
		this.activity = activity;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(activity);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			// Views are looked up once per inflated row, in the ViewHolder constructor, and
			// reached through the tag afterwards.
			convertView = layoutInflater.inflate(R.layout.fra_friendslist_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sort letters must be non-empty, since their first character is read. For sorted letters
		// A, A, B the first A is found at 0, so row 0 shows header A, row 1 hides it, and row 2,
		// the first B, shows header B.
		TeamsInfo info = list.get(position);
		// 该分类的第一行显示分类字母
		if (position == getPositionForSection(info.getSortLetters().charAt(0))) {
			viewHolder.linearlayout_fragment_main_friends_list_catalogbackground.setVisibility(View.VISIBLE);
			viewHolder.textView_fragment_main_friends_list_catalog.setText(info.getSortLetters());
		} else {
			// Hiding is needed as well as showing: a recycled row that headed a group would
			// otherwise keep its header.
			viewHolder.linearlayout_fragment_main_friends_list_catalogbackground.setVisibility(View.GONE);
		}
		viewHolder.image_fragment_main_friends_list_logo_gender.setVisibility(View.GONE);
		viewHolder.textView_fragment_main_friends_list_friendsname.setText(info.getTeam_name());
		viewHolder.textView_fragment_main_friends_list_friendscity.setText(info.getTeam_city());
		viewHolder.imageView_fragment_main_friends_list_friendsHead.setImageURI(Uri.parse(info.getTeam_logo()));
		return convertView;
	}

	/**
	 * 某个分类字母第一次出现的位置，没有时为 -1
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each bound row costs up to one pass over the list, and
		// the first match wins.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		LinearLayout linearlayout_fragment_main_friends_list_catalogbackground;
		TextView textView_fragment_main_friends_list_catalog;
		SimpleDraweeView imageView_fragment_main_friends_list_friendsHead;
		ImageView image_fragment_main_friends_list_logo_gender;
		TextView textView_fragment_main_friends_list_friendsname;
		TextView textView_fragment_main_friends_list_friendscity;

		public ViewHolder(View view) {
			linearlayout_fragment_main_friends_list_catalogbackground = (LinearLayout) view
					.findViewById(R.id.linearlayout_fragment_main_friends_list_catalogbackground);
			textView_fragment_main_friends_list_catalog = (TextView) view
					.findViewById(R.id.textView_fragment_main_friends_list_catalog);
			imageView_fragment_main_friends_list_friendsHead = (SimpleDraweeView) view
					.findViewById(R.id.imageView_fragment_main_friends_list_friendsHead);
			image_fragment_main_friends_list_logo_gender = (ImageView) view
					.findViewById(R.id.image_fragment_main_friends_list_logo_gender);
			textView_fragment_main_friends_list_friendsname = (TextView) view
					.findViewById(R.id.textView_fragment_main_friends_list_friendsname);
			textView_fragment_main_friends_list_friendscity = (TextView) view
					.findViewById(R.id.textView_fragment_main_friends_list_friendscity);
		}
	}
}
