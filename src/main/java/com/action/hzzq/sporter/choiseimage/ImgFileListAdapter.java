package com.action.hzzq.sporter.choiseimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;

import java.util.HashMap;
import java.util.List;

/**
 * Album rows of the picker: cover image, folder name and image count, read from the keys
 * "imgpath", "filename" and "filecount". With hasCamera the first row is the camera entry and
 * shows the camera picture instead of a cover.
 */
public class ImgFileListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<HashMap<String, String>> listdata;
	private boolean hasCamera;
	private Util util;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata, boolean hasCamera) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.listdata = listdata;
		this.hasCamera = hasCamera;
		this.util = new Util(context);
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.imgfileadapter, parent, false);
			holder = new ViewHolder();
			holder.filephoto_imgview = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			holder.filecount_textview = (TextView) convertView.findViewById(R.id.filecount_textview);
			holder.filename_textview = (TextView) convertView.findViewById(R.id.filename_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = listdata.get(position);
		// A missing key gives null, which the TextView shows as empty.
		holder.filename_textview.setText(map.get("filename"));
		holder.filecount_textview.setText(map.get("filecount"));
		final String imgpath = map.get("imgpath");
		// The tag records which cover the view waits for, so a late thumbnail of a recycled row is
		// dropped.
		holder.filephoto_imgview.setTag(imgpath);
		// The tag is set before this branch, so the camera row also drops a cover still loading
		// into a recycled view. Position 0 is treated as the camera entry, so the caller must put
		// it first.
		if (hasCamera && position == 0) {
			holder.filephoto_imgview.setImageResource(R.drawable.imgbg_camera);
		} else {
			// The placeholder hides the previous row's cover until the thumbnail arrives.
			holder.filephoto_imgview.setImageResource(R.drawable.imgbg);
			// Rows without "imgpath" keep the placeholder. This check also keeps the callback's
			// equals from running on null.
			if (imgpath != null) {
				util.imgExcute(holder.filephoto_imgview, new ImgCallBack() {
					@Override
					public void resultImgCall(ImageView imgview, Bitmap bitmap) {
						if (bitmap != null && imgpath.equals(imgview.getTag())) {
							imgview.setImageBitmap(bitmap);
						}
					}
				}, imgpath);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView filephoto_imgview;
		TextView filecount_textview;
		TextView filename_textview;
	}
}
