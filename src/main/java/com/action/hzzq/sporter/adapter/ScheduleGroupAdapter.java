/*
 * Renders a list of RoundDataInfo matches with the time, both teams' logos and names, and a score
 * line. A match whose winner guid is empty shows "暂无" for both scores, in the hint colour.
 * Otherwise the winner's score goes on the side whose guid matches the winner, and that side is
 * highlighted in white. Views are cached in a ViewHolder attached to each recycled row.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ScheduleGroupAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Only read in getView, where it decides the first visibility of the record-match layout.
     */
    private boolean is_leader;
    /**
     * The caller's list is used by reference; getCount and getView read it directly.
     */
    private ArrayList<RoundDataInfo> list;

    public ScheduleGroupAdapter(Context activity, ArrayList<RoundDataInfo> list, Bundle bundle) {
        super();
        layoutInflater = LayoutInflater.from(activity);
        this.context = activity;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching lets the parent's layout parameters
            // apply to the row.
            convertView = layoutInflater.inflate(R.layout.schedulegroup_list_item, parent, false);
            holder.textView_schedulegroup_item_time = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_time);
            holder.imageView_schedulegroup_item_home = (SimpleDraweeView) convertView.findViewById(R.id.imageView_schedulegroup_item_home);
            holder.imageView_schedulegroup_item_away = (SimpleDraweeView) convertView.findViewById(R.id.imageView_schedulegroup_item_away);
            holder.textView_schedulegroup_item_homename = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_homename);
            holder.textView_schedulegroup_item_awayname = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_awayname);
            holder.textView_schedulegroup_item_home_score = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_home_score);
            holder.textView_schedulegroup_item_away_score = (TextView) convertView.findViewById(R.id.textView_schedulegroup_item_away_score);
            holder.linearLayout_schedulegroup_item_score_layout = (LinearLayout) convertView.findViewById(R.id.linearLayout_schedulegroup_item_score_layout);
            holder.linearLayout_schedulegroup_item_record_match = (LinearLayout) convertView.findViewById(R.id.linearLayout_schedulegroup_item_record_match);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record-match layout's visibility is set again in later branches of this method, so
        // the value from this step is not the final one.
        if (is_leader) {
            holder.linearLayout_schedulegroup_item_record_match.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayout_schedulegroup_item_record_match.setVisibility(View.GONE);
        }
        // Spaces in the match time become line breaks, so a date and a time separated by one space
        // appear on two lines.
        holder.textView_schedulegroup_item_time.setText(list.get(position).getMatch_time().replace(" ", "\n"));
        holder.imageView_schedulegroup_item_home.setImageURI(Uri.parse(list.get(position).getMatch_home_logo()));
        holder.imageView_schedulegroup_item_away.setImageURI(Uri.parse(list.get(position).getMatch_away_logo()));
        holder.textView_schedulegroup_item_homename.setText(list.get(position).getMatch_home_name());
        holder.textView_schedulegroup_item_awayname.setText(list.get(position).getMatch_away_name());
        // No winner yet means the match has no result
        if (TextUtils.isEmpty(list.get(position).getWinner_guid())) {
            holder.linearLayout_schedulegroup_item_score_layout.setVisibility(View.VISIBLE);
            holder.textView_schedulegroup_item_home_score.setText("暂无");
            holder.textView_schedulegroup_item_away_score.setText("暂无");
            holder.textView_schedulegroup_item_home_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
            holder.textView_schedulegroup_item_away_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
            holder.textView_schedulegroup_item_homename.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
            holder.textView_schedulegroup_item_awayname.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
            holder.linearLayout_schedulegroup_item_record_match.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayout_schedulegroup_item_score_layout.setVisibility(View.VISIBLE);
            holder.linearLayout_schedulegroup_item_record_match.setVisibility(View.GONE);
            // If the winner is the home team, home gets winner_score in white. Any other non-empty
            // winner guid is treated as an away win: home gets loser_score and away gets
            // winner_score, highlighted in white.
            if (list.get(position).getWinner_guid().equals(list.get(position).getMatch_home_guid())) {
                holder.textView_schedulegroup_item_home_score.setText(list.get(position).getWinner_score());
                holder.textView_schedulegroup_item_away_score.setText(list.get(position).getLoser_score());
                holder.textView_schedulegroup_item_home_score.setTextColor(context.getResources().getColor(R.color.white));
                holder.textView_schedulegroup_item_away_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
                holder.textView_schedulegroup_item_homename.setTextColor(context.getResources().getColor(R.color.white));
                holder.textView_schedulegroup_item_awayname.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
            } else {
                holder.textView_schedulegroup_item_home_score.setText(list.get(position).getLoser_score());
                holder.textView_schedulegroup_item_away_score.setText(list.get(position).getWinner_score());
                holder.textView_schedulegroup_item_home_score.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
                holder.textView_schedulegroup_item_away_score.setTextColor(context.getResources().getColor(R.color.white));
                holder.textView_schedulegroup_item_homename.setTextColor(context.getResources().getColor(R.color.activity_publicaction_hint));
                holder.textView_schedulegroup_item_awayname.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        holder.linearLayout_schedulegroup_item_record_match.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Fields are filled once, when a row is first inflated in getView, and are then reused for
     * every match bound to that row.
     */
    public class ViewHolder {
        public TextView textView_schedulegroup_item_time;
        public TextView textView_schedulegroup_item_home_score;
        public TextView textView_schedulegroup_item_away_score;
        public SimpleDraweeView imageView_schedulegroup_item_home;
        public SimpleDraweeView imageView_schedulegroup_item_away;
        public TextView textView_schedulegroup_item_homename;
        public TextView textView_schedulegroup_item_awayname;
        public LinearLayout linearLayout_schedulegroup_item_score_layout;
        public LinearLayout linearLayout_schedulegroup_item_record_match;
    }
}
