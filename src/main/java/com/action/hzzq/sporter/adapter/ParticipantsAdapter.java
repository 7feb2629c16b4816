/*
 * Shows each ParticipantsInfo as a list row holding the participant's nickname, location and an
 * avatar loaded from the participant's logo URL. Rows are recycled through a ViewHolder stored in
 * each row's tag.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.ParticipantsInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ParticipantsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list, which is then read by
     * reference.
     */
    private ArrayList<ParticipantsInfo> list = new ArrayList<ParticipantsInfo>();

    public ParticipantsAdapter(Context context, ArrayList<ParticipantsInfo> list) {
        super();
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
        // The id is just the position, so it does not stay attached to a participant if the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its three child lookups are cached once; recycled rows reuse
        // the cached holder, and all three views are reset below for the current participant.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fra_action_page_member_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView_fragment_actionpage_member_name_item.setText(list.get(position).getParticipants_nickname());
        viewHolder.textView_fragment_actionpage_member_location.setText(list.get(position).getParticipants_loaction());
        // The logo string is parsed as a URI and handed to the drawee view, which loads the image
        // itself.
        viewHolder.imageView_fragment_actionpage_member_head.setImageURI(Uri.parse(list.get(position).getParticipants_logo()));
        return convertView;
    }


    /**
     * Holds the name, location and avatar views of one row so they are looked up only when the row
     * is first inflated.
     */
    class ViewHolder {
        TextView textView_fragment_actionpage_member_name_item, textView_fragment_actionpage_member_location;
        SimpleDraweeView imageView_fragment_actionpage_member_head;

        public ViewHolder(View view) {
            imageView_fragment_actionpage_member_head = (SimpleDraweeView) view.findViewById(R.id.imageView_fragment_actionpage_member_head);
            textView_fragment_actionpage_member_name_item = (TextView) view.findViewById(R.id.textView_fragment_actionpage_member_name_item);
            textView_fragment_actionpage_member_location = (TextView) view.findViewById(R.id.textView_fragment_actionpage_member_location);
        }
    }
}
