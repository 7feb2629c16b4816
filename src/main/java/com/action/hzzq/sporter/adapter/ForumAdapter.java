/*
 * Maps each PostDiscussInfo of the list to one inflated act_all_post_detials_item row. getView
 * reuses a recycled row through the ViewHolder kept in its tag, then writes the three text fields
 * from the entry at that position. Count, items and ids come straight from the list, with the
 * position used as the id, so changes show only after notifyDataSetChanged.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.PostDiscussInfo;

import java.util.List;

/**
 * Comment rows under a post: the commenter's name, the comment time and the text. The list is
 * shared with the caller, which refills it and calls notifyDataSetChanged.
 */
public class ForumAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<PostDiscussInfo> list;

    public ForumAdapter(Activity activity, List<PostDiscussInfo> list) {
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
        // A fresh row is inflated with the parent but not attached, so it gets layout params from
        // the list. The found views are cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.act_all_post_detials_item, parent, false);
            holder = new ViewHolder();
            holder.textView_allpostdetials_item_username = (TextView) convertView.findViewById(R.id.textView_allpostdetials_item_username);
            holder.textView_allpostdetials_item_date = (TextView) convertView.findViewById(R.id.textView_allpostdetials_item_date);
            holder.textView_allpostdetials_item_content = (TextView) convertView.findViewById(R.id.textView_allpostdetials_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, since a recycled row still holds the texts of the entry
        // it showed before.
        PostDiscussInfo info = list.get(position);
        // Same form as the follows shown in the post list: the name ends with a full-width colon.
        holder.textView_allpostdetials_item_username.setText(info.getNick_name() + "：");
        holder.textView_allpostdetials_item_date.setText(info.getForum_follow_dtime());
        holder.textView_allpostdetials_item_content.setText(info.getForum_follow_content());
        return convertView;
    }

    /**
     * Holds the three text views of one row; it stays in the row's tag for as long as the row is
     * recycled.
     */
    class ViewHolder {
        TextView textView_allpostdetials_item_username;
        TextView textView_allpostdetials_item_date;
        TextView textView_allpostdetials_item_content;
    }
}
