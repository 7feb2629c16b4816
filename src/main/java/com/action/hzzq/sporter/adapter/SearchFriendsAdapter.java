/*
 * Binds a list of FriendsInfo records to rows of the friends-list item layout for a ListView.
 * getView inflates a row only when no recycled view is offered, and keeps that row's child views
 * in a ViewHolder stored as the view's tag. It then fills the gender icon, nickname, city and
 * avatar from the record at that position. The layout's catalog header is hidden for every row.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchFriendsAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	/**
	 * The list given to the constructor, read directly by getCount, getItem and getView, so it
	 * must not be null.
	 */
	private List<FriendsInfo> list = null;
	private LayoutInflater layoutInflater;// 视图容器

	public SearchFriendsAdapter(Context context, List<FriendsInfo> list) {
		super();
		this.context = context;
		this.list = list;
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
		// The id is just the position, so it does not follow a record if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated only when the ListView has no recycled row to offer; recycled
		// rows already carry their ViewHolder in the tag, so findViewById runs once per inflated
		// row.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.fra_friendslist_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The shared row layout has a catalog header; it is set to GONE on every call so a
		// recycled row can never show one.
		viewHolder.linearlayout_fragment_main_friends_list_catalogbackground
				.setVisibility(View.GONE);
		// Sex "1" picks the male head icon and any other value, including an empty string, picks
		// the female icon; a null sex throws a NullPointerException.
		if (list.get(position).getFriends_sex().equals("1")) {
			viewHolder.image_fragment_main_friends_list_logo_gender
					.setImageResource(R.drawable.personalpower_head_man);
		} else {
			viewHolder.image_fragment_main_friends_list_logo_gender
					.setImageResource(R.drawable.personalpower_head_woman);
		}
		viewHolder.textView_fragment_main_friends_list_friendsname
				.setText(list.get(position).getNickname());
		viewHolder.textView_fragment_main_friends_list_friendscity
				.setText(list.get(position).getFriends_city());
		// The logo string is parsed into a Uri so the SimpleDraweeView can load the avatar from
		// it.
		viewHolder.imageView_fragment_main_friends_list_friendsHead
				.setImageURI(Uri.parse(list.get(position).getLogo()));
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once in the constructor from the inflated row layout.
	 */
	public class ViewHolder {
		// 分类背景
		private LinearLayout linearlayout_fragment_main_friends_list_catalogbackground;
		// 分类标题
		private TextView textView_fragment_main_friends_list_catalog;
		// 好友头像
		private SimpleDraweeView imageView_fragment_main_friends_list_friendsHead;
		// 性别标志背景
		private ImageView image_fragment_main_friends_list_logo_gender;
		// 好友名称
		private TextView textView_fragment_main_friends_list_friendsname;
		// 好友城市
		private TextView textView_fragment_main_friends_list_friendscity;

		public ViewHolder(View view) {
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
			linearlayout_fragment_main_friends_list_catalogbackground = (LinearLayout) view
					.findViewById(R.id.linearlayout_fragment_main_friends_list_catalogbackground);
		}
	}

}
