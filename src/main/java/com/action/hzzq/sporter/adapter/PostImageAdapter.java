/*
 * Feeds a grid from a list of image URL strings, one act_post_image_item cell per string. getView
 * reuses a recycled cell's cached SimpleDraweeView and hands it the parsed URI of the string at
 * that position. The position doubles as the item id.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The images of a post, one cell per image URL, for the three-column grid under the post text.
 */
public class PostImageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<String> list;

	public PostImageAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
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
			// Each bind sets a new URI, so a recycled cell swaps to the image at its new position
			// rather than keeping the old one.
			convertView = layoutInflater.inflate(R.layout.act_post_image_item, parent, false);
			holder = new ViewHolder();
			holder.imageView_postimage_item_photo = (SimpleDraweeView) convertView.findViewById(R.id.imageView_postimage_item_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView_postimage_item_photo.setImageURI(Uri.parse(list.get(position)));
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView imageView_postimage_item_photo;
	}
}
