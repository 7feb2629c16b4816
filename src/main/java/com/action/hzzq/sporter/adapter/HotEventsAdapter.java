/*
 * Binds ActivityInfo entries to event cards showing name, time, address, creator and event logos,
 * and a favourite count followed by a resource suffix. The numeric activity status picks matching
 * entries from four parallel resource arrays to color the title and choose the frame, state badge
 * and avatar background. Rows are inflated once and their views cached in a ViewHolder stored as
 * the tag. Tapping the creator's avatar either asks the user to log in, when no user guid is
 * stored, or opens SearchFriendsMessageActivity for that creator.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.view.DialogHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HotEventsAdapter extends BaseAdapter {
    private List<ActivityInfo> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * These four arrays are parallel and indexed by status minus one: slot 0 for status 1, slot 1
     * for status 2 and slot 2 for status 3. Keep their order and length in step.
     */
    private int[] imagesA = new int[]{R.drawable.nearactivity_wireframe_conduct, R.drawable.nearactivity_wireframe_enroll, R.drawable.nearactivity_wireframe_over};
    private int[] imagesC = new int[]{R.drawable.nearactivity_state_conduct, R.drawable.nearactivity_state_enroll, R.drawable.nearactivity_state_over};
    private int[] textColor = new int[]{R.color.act_text_colors, R.color.activity_name_isrunning_textcolor, R.color.activity_name_isover_textcolor};
    private int[] imagesD = new int[]{R.drawable.nearactivity_head_conduct, R.drawable.nearactivity_head_enroll, R.drawable.nearactivity_head_over};

    public HotEventsAdapter(Context context, List<ActivityInfo> list) {
        this.list = list;
        this.context = context;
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
        return position;
    }

    public class ViewHolder {
        public TextView textView_hotevents_item_time;
        public SimpleDraweeView imageView_hotevents_item_icon;
        public TextView textView_hotevents_item_tite;
        public LinearLayout linearLayout_hotevents_item_userhead_background;
        public TextView textView_hotevents_item_location;
        public TextView textview_hotevents_item_temperature;
        public SimpleDraweeView imageView_hotevents_item_userhead;
        public ImageView imageView_hotevents_item_activity_type, imageView_hotevents_item_activitystate, imageview_hotevents_item_background;

        /**
         * Looks up every child view once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            this.textView_hotevents_item_time = (TextView) view.findViewById(R.id.textView_hotevents_item_time);
            this.imageView_hotevents_item_icon = (SimpleDraweeView) view.findViewById(R.id.imageView_hotevents_item_icon);
            this.textView_hotevents_item_tite = (TextView) view.findViewById(R.id.textView_hotevents_item_tite);
            this.linearLayout_hotevents_item_userhead_background = (LinearLayout) view.findViewById(R.id.linearLayout_hotevents_item_userhead_background);
            this.textView_hotevents_item_location = (TextView) view.findViewById(R.id.textView_hotevents_item_location);
            this.textview_hotevents_item_temperature = (TextView) view.findViewById(R.id.textview_hotevents_item_temperature);
            this.imageView_hotevents_item_userhead = (SimpleDraweeView) view.findViewById(R.id.imageView_hotevents_item_userhead);
            this.imageView_hotevents_item_activity_type = (ImageView) view.findViewById(R.id.imageView_hotevents_item_activity_type);
            this.imageView_hotevents_item_activitystate = (ImageView) view.findViewById(R.id.imageView_hotevents_item_activitystate);
            this.imageview_hotevents_item_background = (ImageView) view.findViewById(R.id.imageview_hotevents_item_background);
        }
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Only new rows are inflated; recycled rows reuse the holder kept in their tag.
            view = layoutInflater.inflate(R.layout.act_hotevents_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.textView_hotevents_item_tite.setText(list.get(position).getActivity_name());
        // If the layout uses marquee ellipsizing, a TextView scrolls only while selected, so long
        // titles and addresses need this flag to move.
        viewHolder.textView_hotevents_item_tite.setSelected(true);
        viewHolder.imageView_hotevents_item_userhead.setImageURI(Uri.parse(list.get(position).getActivity_user_logo()));
        viewHolder.imageView_hotevents_item_icon.setImageURI(Uri.parse(list.get(position).getActivity_logo()));
        viewHolder.textView_hotevents_item_time.setText(list.get(position).getActivity_dtime());
        viewHolder.textView_hotevents_item_location.setText(list.get(position).getActivity_address());
        viewHolder.textView_hotevents_item_location.setSelected(true);
        // Concatenates the count with the string resource, e.g. a count of 12 shows as 12 followed
        // by the suffix text.
        viewHolder.textview_hotevents_item_temperature.setText(list.get(position).getActivity_fav_num() + context.getResources().getString(R.string.activity_hotsevents_nearbylist_temperature));
        // Styling runs only when a status is present. A present status must parse as 1, 2 or 3:
        // "2" selects index 1 in each array, while 0, 4 or a non-number throws.
        if (!TextUtils.isEmpty(list.get(position).getActivity_status())) {
            viewHolder.textView_hotevents_item_tite.setTextColor(context.getResources().getColor(textColor[Integer.parseInt(list.get(position).getActivity_status()) - 1]));
            viewHolder.linearLayout_hotevents_item_userhead_background.setBackgroundResource(imagesD[Integer.parseInt(list.get(position).getActivity_status()) - 1]);
            viewHolder.imageview_hotevents_item_background.setImageResource(imagesA[Integer.parseInt(list.get(position).getActivity_status()) - 1]);
            viewHolder.imageView_hotevents_item_activitystate.setImageResource(imagesC[Integer.parseInt(list.get(position).getActivity_status()) - 1]);
        }
        // A new listener is set on each bind, so a recycled avatar opens the creator of the row it
        // now shows, through the captured final position.
        viewHolder.imageView_hotevents_item_userhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at click time, not bind time, so logging in later takes
                // effect without rebinding.
                LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
                // A null or empty user guid counts as logged out.
                if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                    DialogHelper dh = new DialogHelper(context);
                    dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dh.show(context.getResources().getString(R.string.dialog_login_text));
                } else {
                    // Passes the creator's guid and logo as the extras user_id and user_logo.
                    Intent intent = new Intent(context, SearchFriendsMessageActivity.class);
                    intent.putExtra("user_id", list.get(position).getActivity_user_guid());
                    intent.putExtra("user_logo", list.get(position).getActivity_user_logo());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }


}
