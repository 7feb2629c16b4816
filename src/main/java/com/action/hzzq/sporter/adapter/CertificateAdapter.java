/*
 * Backs a grid of PersonalFolderInfo images. getCount decides whether a trailing add cell exists,
 * and getView draws either the image URL of a list entry or the add drawable for the cell past the
 * end. Both read the list and maxCount on every call, so after the caller changes the list and
 * calls notifyDataSetChanged the add cell appears or vanishes without a new adapter.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.greendao.PersonalFolderInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Grid of certificate images followed by one add tile at position list.size(). maxCount limits
 * the images: once the list holds that many, the add tile is left out; -1 means no limit.
 */
public class CertificateAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<PersonalFolderInfo> list;
    private int maxCount;

    public CertificateAdapter(Activity activity, List<PersonalFolderInfo> list, int maxCount) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.list = list;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Example with maxCount 9: nine images give 9 cells and no add tile, while eight images
        // give 9 cells with the tile last. With -1 the tile is always appended, so an empty list
        // still gives one cell.
        if (maxCount != -1 && list.size() >= maxCount) {
            return list.size();
        }
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no item.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_certificate, parent, false);
            holder = new ViewHolder();
            holder.imageView_item_certificate_image = (SimpleDraweeView) convertView.findViewById(R.id.imageView_item_certificate_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is checked against list.size() rather than getCount(), so one recycled view
        // can switch between a photo and the add drawable. Both branches set the image, so no
        // stale picture is kept.
        if (position < list.size()) {
            holder.imageView_item_certificate_image.setImageURI(Uri.parse(list.get(position).getImg_url()));
        } else {
            // 添加图片
            holder.imageView_item_certificate_image.setImageResource(R.drawable.safetymanagement_add);
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView imageView_item_certificate_image;
    }
}
