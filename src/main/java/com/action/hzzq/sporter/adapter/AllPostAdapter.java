/*
 * Lists forum posts: each row shows the author, date, text, a grid of up to any number of images,
 * the like state and count, and at most two replies plus a "more" line. getView builds every row
 * from the shared list and wires click handlers that either open other screens or, when the user
 * guid is empty, show a login prompt. Liking and deleting send signed POSTs through setLike and
 * deletePost to the forum URL. A like changes the list entry and its cached PostInfo before the
 * reply arrives. Only a successful delete reply removes the row, taking its position from
 * selectItem.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.AllPostDetialsActivity;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.roger.quickviewpage.ImageDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adapter over a caller-owned list of AllPostInfo; the list is mutated in place by like toggles
 * and by successful deletes.
 */
public class AllPostAdapter extends BaseAdapter {

	/**
	 * Also cast to BaseActivity by every error listener, so it must be a BaseActivity instance or
	 * those callbacks throw ClassCastException.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Shared with the caller; getCount, getView and the delete reply all index into it, so
	 * removals here change what the caller sees.
	 */
	private ArrayList<AllPostInfo> list;
	/**
	 * Supplies the user guid used for request signing and database keys; an empty guid is treated
	 * as logged out by the click handlers.
	 */
	private LoginUserInfo loginUserInfo;
	/**
	 * Position of the post whose deletion was last confirmed; stays -1 until a delete is confirmed
	 * and is read by the delete reply handler.
	 */
	private int selectItem = -1;
	/**
	 * Third part of the user-guid/type/id key used to find and remove cached PostInfo rows.
	 */
	private String forum_type = "";
	private String is_member;
	/**
	 * Compared against "1" to decide whether the delete icon is shown; must be non-null because
	 * equals is called on it.
	 */
	private String is_leader;

	/**
	 * Stores the flags and the caller's list as given; nothing is copied or validated, so null
	 * flags fail only later in getView.
	 */
	public AllPostAdapter(Context context, ArrayList<AllPostInfo> list,
			LoginUserInfo loginUserInfo, String is_member,
			String is_leader, String forum_type) {
		this.is_member = is_member;
		this.is_leader = is_leader; 
		this.context = context; 
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.loginUserInfo = loginUserInfo;
		this.forum_type = forum_type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is not attached to the view as a tag; it only gathers references for this
		// call and for the like listener closure.
		final ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.act_all_post_item, parent, false);

		holder.textView_post_item_username = (TextView) view
				.findViewById(R.id.textView_post_item_username);
		holder.textView_post_item_postdate = (TextView) view
				.findViewById(R.id.textView_post_item_postdate);
		holder.imageView_post_item_userimage = (SimpleDraweeView) view
				.findViewById(R.id.imageView_post_item_userimage);
		holder.textView_post_item_postcontent = (TextView) view
				.findViewById(R.id.textView_post_item_postcontent);
		holder.gridView_post_item_postimage = (GridView) view
				.findViewById(R.id.gridView_post_item_postimage);
		holder.imageView_post_item_like = (ImageView) view
				.findViewById(R.id.imageView_post_item_like);
		holder.textView_post_item_like_num = (TextView) view
				.findViewById(R.id.textView_post_item_like_num);
		holder.textView_post_item_follow_num = (TextView) view
				.findViewById(R.id.textView_post_item_follow_num);
		holder.textView_post_item_follow_username01 = (TextView) view
				.findViewById(R.id.textView_post_item_follow_username01);
		holder.textView_post_item_follow_date01 = (TextView) view
				.findViewById(R.id.textView_post_item_follow_date01);
		holder.textView_post_item_follow_content01 = (TextView) view
				.findViewById(R.id.textView_post_item_follow_content01);
		holder.textView_post_item_follow_username02 = (TextView) view
				.findViewById(R.id.textView_post_item_follow_username02);
		holder.textView_post_item_follow_date02 = (TextView) view
				.findViewById(R.id.textView_post_item_follow_date02);
		holder.textView_post_item_follow_content02 = (TextView) view
				.findViewById(R.id.textView_post_item_follow_content02);
		holder.imageView_post_item_delete = (ImageView) view
				.findViewById(R.id.imageView_post_item_delete);
		holder.linearLayout_post_item_follow_layout01 = (LinearLayout) view
				.findViewById(R.id.linearLayout_post_item_follow_layout01);
		holder.linearLayout_post_item_follow_layout02 = (LinearLayout) view
				.findViewById(R.id.linearLayout_post_item_follow_layout02);
		holder.linearLayout_post_item_follow_layout03 = (LinearLayout) view
				.findViewById(R.id.linearLayout_post_item_follow_layout03);
		holder.linearLayout_post_item_like_click = (LinearLayout) view
				.findViewById(R.id.linearLayout_post_item_like_click);
		holder.linearLayout_post_item_user_background = (LinearLayout) view
				.findViewById(R.id.linearLayout_post_item_user_background);
		holder.linearLayout_post_item_follow_click = (LinearLayout) view
				.findViewById(R.id.linearLayout_post_item_follow_click);
		holder.textView_post_item_follow_more = (TextView) view
				.findViewById(R.id.textView_post_item_follow_more);

		holder.textView_post_item_username
				.setText(this.list.get(position).getNick_name());
		holder.textView_post_item_postdate.setText(this.list.get(position).getForum_dtime());
		holder.imageView_post_item_userimage.setImageURI(Uri.parse(this.list.get(position).getUser_logo()));
		holder.textView_post_item_postcontent.setText(this.list.get(position)
				.getForum_content());
		
		// A post with no images hides the grid; otherwise the grid is sized from the image count
		// instead of wrapping its content.
		if(this.list.get(position).getForum_imgs().size()!=0){
			PostImageAdapter adapter = new PostImageAdapter(this.context, this.list.get(position).getForum_imgs());
			holder.gridView_post_item_postimage.setAdapter(adapter);	
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) holder.gridView_post_item_postimage.getLayoutParams();
			// Height is ceil(count / 3) rows of 95dp; e.g. 4 images give 4/3+1 = 2 rows, so 190dp,
			// while 6 images give exactly 2 rows as well.
			linearParams.height = Tool.dip2px(this.context, (this.list.get(position).getForum_imgs().size()%3==0?this.list.get(position).getForum_imgs().size()/3:this.list.get(position).getForum_imgs().size()/3+1)*95);
			// Fixed width of 285dp, three 95dp columns, matching the 95dp row height used above.
			linearParams.width = Tool.dip2px(this.context, (float) 285);
			holder.gridView_post_item_postimage.setLayoutParams(linearParams);
			// Opens the image viewer with the post's full image list and the tapped index, so the
			// viewer can start on that picture.
			holder.gridView_post_item_postimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView,int index, long id) {
					Intent intent = new Intent(context, ImageDetailActivity.class);
					intent.putExtra("Forum_imgs", list.get(position).getForum_imgs());
					intent.putExtra("list_position", index);
					context.startActivity(intent);
				}
			});
		}else{
			holder.gridView_post_item_postimage.setVisibility(View.GONE);
		}
		
		// Only a row built while is_leader is "1" shows the delete icon; its listener below is set
		// either way.
		if(this.is_leader.equals("1")){
			holder.imageView_post_item_delete.setVisibility(View.VISIBLE);
		}else{
			holder.imageView_post_item_delete.setVisibility(View.GONE);
		}
		
		// The server flag is a string; "1" selects the filled praise icon and any other value the
		// empty one.
		if(this.list.get(position).getIs_liked().equals("1")){
			holder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
		}else{
			holder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
		}
		holder.textView_post_item_like_num.setText(this.list.get(position).getLikes_num());
		holder.textView_post_item_follow_num.setText(this.list.get(position).getForum_follows_num());
		
		// The reply count must be a decimal integer string or parseInt throws
		// NumberFormatException while building the row.
		int followNum = Integer.parseInt(this.list.get(position).getForum_follows_num());
		// The visible reply slots follow the size of the returned reply array, with followNum
		// deciding if the third "more" line appears.
		if(this.list.get(position).getFollow_array().size()==0){
			holder.linearLayout_post_item_follow_layout01.setVisibility(View.GONE);
			holder.linearLayout_post_item_follow_layout02.setVisibility(View.GONE);
			holder.linearLayout_post_item_follow_layout03.setVisibility(View.GONE);
		}else if(this.list.get(position).getFollow_array().size()==1){
			holder.linearLayout_post_item_follow_layout01.setVisibility(View.VISIBLE);
			holder.linearLayout_post_item_follow_layout02.setVisibility(View.GONE);
			holder.linearLayout_post_item_follow_layout03.setVisibility(View.GONE);
			
			// A full-width colon is appended to the nickname to separate it from the reply text.
			holder.textView_post_item_follow_username01.setText(this.list.get(position).getFollow_array().get(0).getNick_name()+"：");
			holder.textView_post_item_follow_date01.setText(this.list.get(position).getFollow_array().get(0).getForum_follow_dtime());
			holder.textView_post_item_follow_content01.setText(this.list.get(position).getFollow_array().get(0).getForum_follow_content());
		}else if(this.list.get(position).getFollow_array().size()==2&&followNum==2){
			holder.linearLayout_post_item_follow_layout01.setVisibility(View.VISIBLE);
			holder.linearLayout_post_item_follow_layout02.setVisibility(View.VISIBLE);
			holder.linearLayout_post_item_follow_layout03.setVisibility(View.GONE);
			
			holder.textView_post_item_follow_username01.setText(this.list.get(position).getFollow_array().get(0).getNick_name()+"：");
			holder.textView_post_item_follow_date01.setText(this.list.get(position).getFollow_array().get(0).getForum_follow_dtime());
			holder.textView_post_item_follow_content01.setText(this.list.get(position).getFollow_array().get(0).getForum_follow_content());
			
			holder.textView_post_item_follow_username02.setText(this.list.get(position).getFollow_array().get(1).getNick_name()+"：");
			holder.textView_post_item_follow_date02.setText(this.list.get(position).getFollow_array().get(1).getForum_follow_dtime());
			holder.textView_post_item_follow_content02.setText(this.list.get(position).getFollow_array().get(1).getForum_follow_content());
		}else if(this.list.get(position).getFollow_array().size()>=2&&followNum>2){
			holder.linearLayout_post_item_follow_layout01.setVisibility(View.VISIBLE);
			holder.linearLayout_post_item_follow_layout02.setVisibility(View.VISIBLE);
			holder.linearLayout_post_item_follow_layout03.setVisibility(View.VISIBLE);
			
			holder.textView_post_item_follow_username01.setText(this.list.get(position).getFollow_array().get(0).getNick_name()+"：");
			holder.textView_post_item_follow_date01.setText(this.list.get(position).getFollow_array().get(0).getForum_follow_dtime());
			holder.textView_post_item_follow_content01.setText(this.list.get(position).getFollow_array().get(0).getForum_follow_content());
			
			holder.textView_post_item_follow_username02.setText(this.list.get(position).getFollow_array().get(1).getNick_name()+"：");
			holder.textView_post_item_follow_date02.setText(this.list.get(position).getFollow_array().get(1).getForum_follow_dtime());
			holder.textView_post_item_follow_content02.setText(this.list.get(position).getFollow_array().get(1).getForum_follow_content());
			
			holder.textView_post_item_follow_more.setText("更多"+(followNum-2)+"条回复..");
		}
		
		// Toggles the like for a logged-in user; otherwise shows the login prompt and does nothing
		// to the post.
		holder.linearLayout_post_item_like_click.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// An empty user guid is how every handler in this adapter detects a logged-out
				// user.
				if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
					// The row, list entry and cached PostInfo are updated at once, before the
					// server replies; a failed reply only shows an error and leaves them changed.
					if(list.get(position).getIs_liked().equals("1")){
						setLike("cancel", list.get(position).getForum_id());
						holder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
						list.get(position).setIs_liked("0");
						// Likes count is stored as a string, so it is parsed, decremented and
						// written back; e.g. "7" becomes "6".
						list.get(position).setLikes_num(String.valueOf(Integer.parseInt(list.get(position).getLikes_num())-1));
						holder.textView_post_item_like_num.setText(list.get(position).getLikes_num());
						
						// The cached copy is looked up by user guid, forum type and forum id, then
						// written with the same liked flag and count as the list entry.
						PostInfo postInfo = PostInfoDataBase.getInstance(context).getWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, list.get(position).getForum_id());
						postInfo.setIs_liked(list.get(position).getIs_liked());
						postInfo.setLikes_num(list.get(position).getLikes_num());
						PostInfoDataBase.getInstance(context).update(postInfo);
					}else{
						setLike("likes", list.get(position).getForum_id());
						holder.imageView_post_item_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
						list.get(position).setIs_liked("1");
						// Same as the cancel path but incrementing; e.g. "6" becomes "7".
						list.get(position).setLikes_num(String.valueOf(Integer.parseInt(list.get(position).getLikes_num())+1));
						holder.textView_post_item_like_num.setText(list.get(position).getLikes_num());
						
						PostInfo postInfo = PostInfoDataBase.getInstance(context).getWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, list.get(position).getForum_id());
						postInfo.setIs_liked(list.get(position).getIs_liked());
						postInfo.setLikes_num(list.get(position).getLikes_num());
						PostInfoDataBase.getInstance(context).update(postInfo);
					}
				} else {
					// The dialog's positive button opens LoginActivity and then cancels the
					// dialog.
					DialogHelper dh = new DialogHelper(context);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									Intent intent =new Intent(context, LoginActivity.class);
									context.startActivity(intent);
									dialog.cancel();
								}
							});
					dh.show(context.getResources().getString(R.string.dialog_login_text));	
				}
			}
		});	
		
		// Opens the post detail screen, passing the member and leader flags, the position as a
		// string and the post itself.
		holder.linearLayout_post_item_follow_click.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
					Intent intent =new Intent(context, AllPostDetialsActivity.class);
					intent.putExtra("is_member", is_member);
					intent.putExtra("is_leader", is_leader);
					intent.putExtra("position", String.valueOf(position));
					// The cast requires the AllPostInfo instance to be Serializable at runtime, or
					// the click throws ClassCastException.
					intent.putExtra("info", (Serializable) list.get(position));
					context.startActivity(intent);
				} else {
					DialogHelper dh = new DialogHelper(context);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									Intent intent =new Intent(context, LoginActivity.class);
									context.startActivity(intent);
									dialog.cancel();
								}
							});
					dh.show(context.getResources().getString(R.string.dialog_login_text));	
				}
			}
		});
		
		// Tapping the author area only does something when logged out, where it shows the login
		// prompt.
		holder.linearLayout_post_item_user_background.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
					DialogHelper dh = new DialogHelper(context);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									Intent intent =new Intent(context, LoginActivity.class);
									context.startActivity(intent);
									dialog.cancel();
								}
							});
					dh.show(context.getResources().getString(R.string.dialog_login_text));	
				}
			}
		});
		
		// Confirmation must come before deletePost runs; the positive button records the position
		// first so the reply handler knows which row to drop.
		holder.imageView_post_item_delete.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				DialogHelper dh = new DialogHelper(context);
				dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								selectItem = position;
								deletePost(list.get(position).getForum_id());
							}
						});
				dh.show(context.getResources().getString(R.string.dialog_delete_actionpost_text));		
			}
		});
		
		// The "more replies" line opens the same detail screen as the reply button, with the same
		// extras.
		holder.linearLayout_post_item_follow_layout03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
					Intent intent =new Intent(context,AllPostDetialsActivity.class);
					intent.putExtra("is_member", is_member);
					intent.putExtra("is_leader", is_leader); 
					intent.putExtra("position", String.valueOf(position));
					intent.putExtra("info", (Serializable)list.get(position));
					context.startActivity(intent);
				} else {
					DialogHelper dh = new DialogHelper(context);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									Intent intent =new Intent(context, LoginActivity.class);
									context.startActivity(intent);
									dialog.cancel();
								}
							});
					dh.show(context.getResources().getString(R.string.dialog_login_text));	
				}
			}
		});
		
		holder.imageView_post_item_userimage.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						// Reads the login state fresh from the database rather than the
						// loginUserInfo field, shadowing that field inside this handler.
						LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
		            	if(TextUtils.isEmpty(loginUserInfo.getUser_guid())){
		            		DialogHelper dh = new DialogHelper(context);
		    				dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
		    							public void onClick(DialogInterface dialog,int id) {
		    								Intent intent =new Intent(context, LoginActivity.class);
		    								context.startActivity(intent);
		    								dialog.cancel();
		    							}
		    						});
		    				dh.show(context.getResources().getString(R.string.dialog_login_text));	
		            	}else{
		            		// Opens the author's profile screen with the post's user guid, logo
		            		// and nickname.
		            		Intent intent =new Intent(context, SearchFriendsMessageActivity.class);
							intent.putExtra("user_id", list.get(position).getUser_guid());
							intent.putExtra("user_logo", list.get(position).getUser_logo());
							intent.putExtra("nickname", list.get(position).getNick_name());
							context.startActivity(intent);
		            	}
					}
				});
		
		return view;
	}

	/**
	 * Builds the signed forum_delete request: a timestamp token is derived from the timestamp,
	 * then combined with the user guid into the sent token.
	 */
	private void deletePost(String forum_id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_delete");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", forum_id);
		String timestampString = Tool.getTimeStamp();
		hashMap.put("timestamp", timestampString);
		String timeStamp_token = MessageTokenEncode
				.getTimeStampToken(timestampString);
		String user_guid_token = MessageTokenEncode.getUserGuidToken(
				timeStamp_token, loginUserInfo.getUser_guid());
		hashMap.put("token", user_guid_token);

		// The reply goes to deletePostListener or deletePostErrorListener; the list is not changed
		// until a successful reply.
		VolleyQueue.getInstance(context).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, deletePostListener, deletePostErrorListener);
	}

	/**
	 * On success removes the cached PostInfo and the list entry at selectItem, not by the forum id
	 * that was sent, then redraws the list.
	 */
	Response.Listener<JSONObject> deletePostListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				PostInfoDataBase.getInstance(context).deleteWithUserGuidAndTypeAndId(loginUserInfo.getUser_guid(), forum_type, list.get(selectItem).getForum_id());
				// Removal shifts later positions down by one, which the position-based item ids
				// and captured positions in existing rows reflect only after notifyDataSetChanged
				// rebuilds the rows.
				list.remove(selectItem);
				notifyDataSetChanged();
			} else {
				((BaseActivity) context).ShowError(rh.getErrorCode(),
						rh.getErrorMessage());
			}
		}
	};

	/**
	 * Network or parse failures show the Volley error message with an empty error code.
	 */
	Response.ErrorListener deletePostErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			((BaseActivity) context).ShowError("", error.getMessage());
		}
	};

	private void setLike(String todo, String forum_id) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "forum_likes");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("forum_id", forum_id);
		hashMap.put("todo", todo);
		String timestampString = Tool.getTimeStamp();
		hashMap.put("timestamp", timestampString);
		String timeStamp_token = MessageTokenEncode
				.getTimeStampToken(timestampString);
		String user_guid_token = MessageTokenEncode.getUserGuidToken(
				timeStamp_token, loginUserInfo.getUser_guid());
		hashMap.put("token", user_guid_token);

		VolleyQueue.getInstance(context).onRequestPost(hashMap,
				UrlUtil.URL_FORUM, setLikeResponseListener,
				setLikePostErrorListener);
	}

	/**
	 * Success needs no action because the row was already updated; a failure code is only shown to
	 * the user.
	 */
	Response.Listener<JSONObject> setLikeResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
			} else {
				((BaseActivity) context).ShowError(rh.getErrorCode(),
						rh.getErrorMessage());
			}
		}
	};

	/**
	 * Shows the Volley error message with an empty code; the local like state is not reverted.
	 */
	Response.ErrorListener setLikePostErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			((BaseActivity) context).ShowError("", error.getMessage());
		}
	};

	/**
	 * Holds the views of one row; getView fills it from the inflated layout on every call.
	 */
	public class ViewHolder {
		public TextView textView_post_item_username;
		public SimpleDraweeView imageView_post_item_userimage;
		public ImageView imageView_post_item_like;
		public TextView textView_post_item_postdate;
		public TextView textView_post_item_postcontent;
		public GridView gridView_post_item_postimage;
		public TextView textView_post_item_like_num;
		public TextView textView_post_item_follow_num;
		public TextView textView_post_item_follow_username01;
		public TextView textView_post_item_follow_date01;
		public TextView textView_post_item_follow_content01;
		public TextView textView_post_item_follow_username02;
		public TextView textView_post_item_follow_date02;
		public TextView textView_post_item_follow_content02;
		public ImageView imageView_post_item_delete;
		public LinearLayout linearLayout_post_item_follow_layout01;
		public LinearLayout linearLayout_post_item_follow_layout02;
		public LinearLayout linearLayout_post_item_follow_layout03;
		public LinearLayout linearLayout_post_item_like_click;
		public LinearLayout linearLayout_post_item_user_background;
		public LinearLayout linearLayout_post_item_follow_click;
		public TextView textView_post_item_follow_more;
	}
}
