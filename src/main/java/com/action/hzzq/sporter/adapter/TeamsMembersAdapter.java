/*
 * Shows team members in a ListView, reusing rows through a ViewHolder kept in each row's tag. Each
 * row gets avatar, nickname and city, plus a sign chosen by role. Role "1" shows the badge image
 * and the label "队长". Otherwise the badge is hidden and the label reads "我" when the member's guid
 * equals the user_guid given at construction, or is left blank. Every branch sets both the badge
 * visibility and the label, so a recycled row never keeps the previous member's marks.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.TeamMenbersInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 圈子成员适配器
 * 
 */
public class TeamsMembersAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;// 视图容器
	private List<TeamMenbersInfo> list;
	/**
	 * Guid of the current user, compared with each member's guid to mark that member's row as "我".
	 */
	private String user_guid;

	public TeamsMembersAdapter(Context context, List<TeamMenbersInfo> list,
			String user_guid) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);// 初始化视图容器
		this.list = list;
		this.user_guid = user_guid;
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
		// Inflate only when no recycled row is offered; a recycled row brings its ViewHolder back
		// through getTag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.act_teammemberlist_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.imageView_teammemberlist_userlogo.setImageURI(Uri
				.parse(list.get(position).getUser_logo()));
		viewHolder.textView_teammemberlist_name.setText(list.get(position)
				.getUser_nickname());
		viewHolder.textView_teammemberlist_city.setText(list.get(position)
				.getCity_name());
		// A null role throws a NullPointerException; any value other than "1" counts as an
		// ordinary member.
		if (list.get(position).getUser_role().equals("1")) {
			// 圈主身份
			viewHolder.imageView_teammemberlist_logobackground
					.setVisibility(View.VISIBLE);
			viewHolder.textView_teammemberlist_sign.setText("队长");
		} else {
			viewHolder.imageView_teammemberlist_logobackground
					.setVisibility(View.GONE);
			// The role test runs first, so a leader who is also the current user shows "队长", not
			// "我".
			if (list.get(position).getUser_guid().equals(user_guid)) {
				// 是我
				viewHolder.textView_teammemberlist_sign.setText("我");
			} else {
				// The label is cleared explicitly because a recycled row may still hold "我" or
				// "队长".
				viewHolder.textView_teammemberlist_sign.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Caches the five child views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		ImageView imageView_teammemberlist_logobackground;
		SimpleDraweeView imageView_teammemberlist_userlogo;
		TextView textView_teammemberlist_name;
		TextView textView_teammemberlist_city;
		TextView textView_teammemberlist_sign;

		public ViewHolder(View view) {
			imageView_teammemberlist_logobackground = (ImageView) view
					.findViewById(R.id.imageView_teammemberlist_logobackground);
			imageView_teammemberlist_userlogo = (SimpleDraweeView) view
					.findViewById(R.id.imageView_teammemberlist_userlogo);
			textView_teammemberlist_name = (TextView) view
					.findViewById(R.id.textView_teammemberlist_name);
			textView_teammemberlist_city = (TextView) view
					.findViewById(R.id.textView_teammemberlist_city);
			textView_teammemberlist_sign = (TextView) view
					.findViewById(R.id.textView_teammemberlist_sign);
		}
	}

}
