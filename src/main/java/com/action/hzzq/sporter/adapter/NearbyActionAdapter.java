/*
 * Binds nearby-activity records (ActivityInfo) to list rows, finding each row's child views once
 * in the ViewHolder constructor and reusing them through the row tag. getView fills in the name,
 * time, address and popularity text. The status string, "1" to "3", is used as a one-based index
 * into four parallel resource arrays that style the row. The creator's avatar is loaded from its
 * URL into a SimpleDraweeView. Tapping the avatar checks the stored login user: with no user guid
 * it shows a login prompt, otherwise it opens the creator's profile screen with the creator's id
 * and logo.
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

public class NearbyActionAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<ActivityInfo> list;
	private Context context;
	
	/**
	 * The four arrays are parallel and indexed by status minus one. For example, status "1" picks
	 * index 0 of each: the conduct wireframe, the conduct state icon, act_text_colors and the
	 * conduct head. Only statuses 1 to 3 have entries.
	 */
	private int [] imagesA={R.drawable.nearactivity_wireframe_conduct,R.drawable.nearactivity_wireframe_enroll,R.drawable.nearactivity_wireframe_over};
	private int [] imagesC ={R.drawable.nearactivity_state_conduct,R.drawable.nearactivity_state_enroll,R.drawable.nearactivity_state_over};
	/**
	 * These are colour resource ids, not colour values; they are resolved through
	 * getResources().getColor before being applied.
	 */
	private int [] textColor ={R.color.act_text_colors,R.color.activity_name_isrunning_textcolor,R.color.activity_name_isover_textcolor};
	private int [] imagesD ={R.drawable.nearactivity_head_conduct,R.drawable.nearactivity_head_enroll,R.drawable.nearactivity_head_over};
	public NearbyActionAdapter(Context context,List<ActivityInfo> list) {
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
		// Uses the position itself as the id, so the id follows the slot rather than the record.
		return position;
	}
	
	public class ViewHolder{
		public TextView textview_nearbylist_item_activitytime;
		public TextView textview_nearbylist_item_location;
		public TextView textview_nearbylist_item_activityname;
		public SimpleDraweeView imageView_nearbylist_item_creater_imge;
		public TextView textview_nearbylist_item_temperature;
		public ImageView imageView_nearbylist_item_activity_state;
		public ImageView imageView_nearbylist_item_sport_type;
		public LinearLayout linearLayout_nearbylist_item_creater_imge,linearLayout_nearbylist_item_background;

		/**
		 * Called only for a freshly inflated row, so each findViewById runs once per row view
		 * rather than once per bind.
		 */
		public ViewHolder(View convertView) {
			textview_nearbylist_item_activitytime = (TextView) convertView.findViewById(R.id.textview_nearbylist_item_activitytime);
			textview_nearbylist_item_location = (TextView) convertView.findViewById(R.id.textview_nearbylist_item_location);
			textview_nearbylist_item_activityname = (TextView) convertView.findViewById(R.id.textview_nearbylist_item_activityname);
			imageView_nearbylist_item_creater_imge = (SimpleDraweeView) convertView.findViewById(R.id.imageView_nearbylist_item_creater_imge);
			textview_nearbylist_item_temperature = (TextView) convertView.findViewById(R.id.textview_nearbylist_item_temperature);
			imageView_nearbylist_item_activity_state = (ImageView) convertView.findViewById(R.id.imageView_nearbylist_item_activity_state);
			imageView_nearbylist_item_sport_type = (ImageView) convertView.findViewById(R.id.imageView_nearbylist_item_sport_type);
			linearLayout_nearbylist_item_creater_imge = (LinearLayout) convertView.findViewById(R.id.linearLayout_nearbylist_item_creater_imge);
			linearLayout_nearbylist_item_background = (LinearLayout) convertView.findViewById(R.id.linearLayout_nearbylist_item_background);
			
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.act_nearbylist_item, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview_nearbylist_item_activityname.setText(list.get(position).getActivity_name());//设置标题
		// Marking the title selected lets it scroll when the layout gives it marquee ellipsizing,
		// since a marquee only runs while the view is selected or focused.
		holder.textview_nearbylist_item_activityname.setSelected(true);
		holder.textview_nearbylist_item_activitytime.setText(list.get(position).getActivity_dtime());//时间
		holder.textview_nearbylist_item_location.setText(list.get(position).getActivity_address());//地址
		// The popularity number is joined directly to a string-resource suffix, so a count of 12
		// shows as 12 followed by that suffix.
		holder.textview_nearbylist_item_temperature.setText(list.get(position).getActivity_fav_num()+context.getResources().getString(R.string.activity_hotsevents_nearbylist_temperature));//热度
		// When the status is null or empty, all four style setters are skipped. Otherwise, status
		// "3", for example, parses to 3 and uses index 2, the "over" assets, for the text colour,
		// background, state icon and avatar frame.
		if (!TextUtils.isEmpty(list.get(position).getActivity_status())) {
			holder.textview_nearbylist_item_activityname.setTextColor(context.getResources().getColor(textColor[Integer.parseInt(list.get(position).getActivity_status())-1]));
			holder.linearLayout_nearbylist_item_background.setBackgroundResource(imagesA[Integer.parseInt(list.get(position).getActivity_status())-1]);//整体样式背景
			holder.imageView_nearbylist_item_activity_state.setImageResource(imagesC[Integer.parseInt(list.get(position).getActivity_status())-1]);//设置整体样式状态标志
			holder.linearLayout_nearbylist_item_creater_imge.setBackgroundResource(imagesD[Integer.parseInt(list.get(position).getActivity_status())-1]);
		}
		 holder.imageView_nearbylist_item_creater_imge.setImageURI(Uri.parse(list.get(position).getActivity_user_logo()));//设置用户头像
		holder.imageView_nearbylist_item_creater_imge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login state is read when the avatar is tapped, not when the row is built, so
				// a login that happens after the list is shown takes effect without rebinding.
				LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
				// An empty user guid means no one is logged in. The dialog's positive button opens
				// LoginActivity and then cancels the dialog.
				if(TextUtils.isEmpty(loginUserInfo.getUser_guid())){
				//用户没有登录
					DialogHelper dh=new DialogHelper(context);
					dh.setPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent=new Intent(context,LoginActivity.class);
							context.startActivity(intent);
							dialog.cancel();
						}
					});
					dh.show(context.getResources().getString(R.string.dialog_login_text));
				}else{
				// The creator's guid and logo are read from the list at tap time and passed as the
				// "user_id" and "user_logo" extras.
				Intent intent =new Intent(context, SearchFriendsMessageActivity.class);
				intent.putExtra("user_id", list.get(position).getActivity_user_guid());
				intent.putExtra("user_logo", list.get(position).getActivity_user_logo());	
				context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

}
