/*
 * Turns each LikeInfo of the list into one item_like cell that holds the liker's avatar, loaded
 * from its user_logo URL into a SimpleDraweeView. Count and items read the list directly, so the
 * strip shows additions only after the caller notifies the adapter.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.LikeInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Avatars of the users who liked a post, for the horizontal like strip. The list is shared with
 * the caller.
 */
public class LikeAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<LikeInfo> list;

	public LikeAdapter(Activity activity, List<LikeInfo> list) {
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
			// A new cell is inflated with the parent for its layout params and cached through the
			// holder in its tag. Later binds only swap the image URI.
			convertView = layoutInflater.inflate(R.layout.item_like, parent, false);
			holder = new ViewHolder();
			holder.imageView_like_item_userimage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_like_item_userimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView_like_item_userimage.setImageURI(Uri.parse(list.get(position).getUser_logo()));
		return convertView;
	}

	/**
	 * Holds the single avatar view of a cell.
	 */
	class ViewHolder {
		SimpleDraweeView imageView_like_item_userimage;
	}
}
