/*
 * Shows the participants of one activity in a list, with a fixed invite header row and, for team
 * matches (match_type "2"), a second header row that opens a popup for entering one of the user's
 * own teams. onCreate reads the intent extras. initView then wires the list and requests the
 * participants, and each response replaces the shared `list` and refreshes its adapter. A long
 * press asks for confirmation and posts a delete request, and the field `index` records which
 * entry the success response removes; the team-join flow reuses the same field for the picked
 * team. A successful delete or join sends a local broadcast.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ParticipantsAdapter;
import com.action.hzzq.sporter.adapter.SearchTeamsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.model.ParticipantsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item-click and long-click listener, so one instance handles the
 * back button, row taps and row long presses.
 */
public class ActionEntrantActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	/**动作页面参加人员界面标题控件*/
	private LinearLayout ib_actionentrant_left;
	
	private ParticipantsAdapter mGridAdapter;							 //定义用于填充activity参加者数据的bean
	/**
	 * Backing list of mGridAdapter. Header rows are not stored here, so a list index equals the
	 * ListView position minus the header count (1, or 2 for team matches).
	 */
	private ArrayList<ParticipantsInfo> list = new ArrayList<ParticipantsInfo>(); //用于填充activity参加者数据的bean
	
	private ListView listview_entrantactivity_list_entrant_listmember;			  //定义队员信息的listview
	
	private View headView;		  //加填充界面的view
	private View secondView;
	
	/**
	 * True only when the "is_member" extra equals "1".
	 */
	private boolean is_member;
	private boolean is_leader;
	
	/**
	 * Sent with every activity request (list, delete, join).
	 */
	private String activity_id;
	
	private String creator_guid;
	private String creator_logo;
	private String creator_nick_name;
	
	/**
	 * Starts from the intent extra and is overwritten by the participant list response. "1" sends
	 * row taps to a person's page; any other value sends them to a team's page.
	 */
	private String activity_type;	//活动类型
	
	/**
	 * The value "2" marks a team match; see is_team_match.
	 */
	private String match_type;
	
	private LocalBroadcastManager mLocalBroadcastManager;			    //定义局部广播管理器
	
	private Bundle data;		//定义Bundle类型的data
	
	private LoginUserInfo loginUserInfo;  			//定义LoginUserInfo类型变量，用于存储用户登录时的相关信息
	
	private Activity activity;
	
	/**
	 * Stays "" only when the intent has no extras; it is sent as a filter when loading the user's
	 * teams.
	 */
	private String sport_name = "";
	
	/**popupwindow部分*/
	private  PopupWindow popupWindow;
	/**
	 * Popup views are rebuilt on every popupWindowSelectMyTeam call; the fields always point at
	 * the latest popup.
	 */
	private  ListView listView_select_my_team_listview;
	private SearchTeamsAdapter teamAdapter;						//搜索分别获得的相关球队bean
	private  TextView textView_select_my_team_no_data;
	private  ImageView imageView_select_my_team_no_data;
	
	
	/**popupwindow需要的部分*/
		private List<TeamsInfo> myTeamList = new ArrayList<TeamsInfo>();		//定义一个搜索用的list
		
	/**标记梯队比赛*/
	private boolean is_team_match = false;
	
	private LoadingDialog loadingGifDialog;		// 自定义弹出框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_entrant);
		activity = this;

		// Read once here; its user guid signs every request this screen sends.
		loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		
		data = getIntent().getExtras();
		if(data!=null){
			// The extra is a string, so only an exact "1" counts as membership.
			is_member = data.getString("is_member").equals("1")?true:false;
			is_leader = data.getBoolean("is_leader");
			activity_id = data.getString("activity_id");
			activity_type = data.getString("activity_type");
			sport_name = data.getString("sport_name");
			match_type = data.getString("match_type");
			
			creator_guid = data.getString("creator_guid");
			creator_logo = data.getString("creator_logo");
			creator_nick_name = data.getString("creator_nick_name");
		
		}
		
		// Computed before initView, because initView reads it to decide whether to add the second
		// header.
		is_team_match = match_type.equals("2")?true:false;		//梯队赛
		
		mLocalBroadcastManager =LocalBroadcastManager.getInstance(activity);		//定义局部广播
		initView();
		
		// The loading dialog is built after getEntrantList has been issued. The request is
		// asynchronous, so the dialog exists by the time the response handler dismisses it.
		buildLoadingView();
		
	}

	private void initView() {
		
		ib_actionentrant_left = (LinearLayout)findViewById(R.id.ib_actionentrant_left);				//设置返回按钮
		
		headView = LayoutInflater.from(activity).inflate(R.layout.act_entrant_list_head_item, null);					//设置头显示图片
		secondView = LayoutInflater.from(activity).inflate(R.layout.act_entrant_list_head_second_item, null);			//梯队赛显示图片
		
		/***对有关listview相关方面的设置****/
		listview_entrantactivity_list_entrant_listmember = (ListView)findViewById(R.id.listview_entrantactivity_list_entrant_listmember);
		// Headers are added before setAdapter; on older Android versions addHeaderView after
		// setAdapter is not allowed. The first header is always position 0.
		listview_entrantactivity_list_entrant_listmember.addHeaderView(headView);
		if (is_team_match) {
			// The team-match header occupies position 1, so participants start at position 2.
			listview_entrantactivity_list_entrant_listmember.addHeaderView(secondView);
		}
		mGridAdapter = new ParticipantsAdapter(activity, list);				//数据填充布局
		listview_entrantactivity_list_entrant_listmember.setAdapter(mGridAdapter);					//建立视图和数据的联系
		listview_entrantactivity_list_entrant_listmember.setOnItemClickListener(this);
		listview_entrantactivity_list_entrant_listmember.setOnItemLongClickListener(this);
		
		
		/**对相关点击事件的监听*/
		ib_actionentrant_left.setOnClickListener(this);

		// Loads participants at once; the adapter starts empty and is refreshed by
		// getEntrantListResponseListener.
		getEntrantList(); 
		
	}
	

	/**
	 * @category 正在加载页面
	 */
	private void buildLoadingView() {
		// 自定义Gif图弹出框
		View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(view,activity);
	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_actionentrant_left:					// 单击关闭区域退出此界面
			finish();
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * Long presses on header rows do nothing. Returning true consumes the press in every case, so
	 * no click event follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
		if (is_team_match) {
			// Together these checks accept only positions of 2 or more. For example, a long press
			// at position 3 in a team match targets list index 1.
			if(position != 0 && position != 1){
				if(position >1){
					
					DialogHelper dh = new DialogHelper(activity);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) { 
							if (loadingGifDialog != null) {
								loadingGifDialog.showAtLocation(listview_entrantactivity_list_entrant_listmember,Gravity.CENTER, 0, 0 );
							}
							// index is assigned right after the request is queued but before its
							// response can arrive, so deleteEntrantResponseListener removes this
							// same entry.
							deleteEntrant(list.get(position-2).getParticipants_guid());
							index = position-2;
							dialog.cancel();
						}
					});
					dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					dh.show(getResources().getString(
							R.string.dialog_delete_entrant_text));
					
				}
			}
		}else{
			if(position != 0 ){
				// Any position above 0 is a participant; position 2 here maps to list index 1.
				if(position >0){
					DialogHelper dh = new DialogHelper(activity);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) { 
							if (loadingGifDialog != null) {
								loadingGifDialog.showAtLocation(listview_entrantactivity_list_entrant_listmember,Gravity.CENTER, 0, 0 );
							}
							deleteEntrant(list.get(position-1).getParticipants_guid());
							index = position-1;
							dialog.cancel();
						}
					});
					dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					dh.show(getResources().getString(
							R.string.dialog_delete_entrant_text));
				}
			}
		}
		
		
		
		return true;
	}
	
	
	/**item点击事件的编写*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Team match: 0 opens the invite list, 1 opens the team picker, and 2 or more opens
		// participant position-2. For example, a tap at position 4 shows list.get(2).
		if (is_team_match) {
			if(position == 0){
				gotoInviteListActivity();
			}else if(position >1){
				if(activity_type.equals("1")){
					gotoFriendsMessageActivity(position-2);
				}else{
					gotoTeamMessageActivity(position-2);
				}
				
			}else if(position == 1){	
				popupWindowSelectMyTeam(view); 
			}
		}else{
			
			// Plain activity: 0 opens the invite list, and any other position opens participant
			// position-1.
			if(position == 0){
				gotoInviteListActivity();
			}else if(position > 0){
				if(activity_type.equals("1")){
					gotoFriendsMessageActivity(position-1);
				}else{
					gotoTeamMessageActivity(position-1);
				}
				
			}
		}
		
		
		
	}

	/**
	 * Re-reads the login info from the database on every call. If the stored user has no guid, a
	 * dialog offers login instead of opening the profile.
	 */
	private void gotoFriendsMessageActivity(int position) {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		if(TextUtils.isEmpty(loginUserInfo.getUser_guid())){
			DialogHelper dh = new DialogHelper(activity);
			dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
					dialog.cancel();
				}
			});
			dh.show(getResources().getString(
					R.string.dialog_login_text));
		}else{

			// The participant guid is sent as "user_id" together with the logo and nickname
			// already held in the list.
			Intent intent = new Intent(activity,SearchFriendsMessageActivity.class);
			intent.putExtra("user_id", list.get(position).getParticipants_guid());
			intent.putExtra("user_logo", list.get(position).getParticipants_logo());
			intent.putExtra("nickname", list.get(position).getParticipants_nickname());
			startActivity(intent);
		}
	}

	private void gotoTeamMessageActivity(int position) {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		// Same login check as gotoFriendsMessageActivity.
		if(TextUtils.isEmpty(loginUserInfo.getUser_guid())){
			DialogHelper dh = new DialogHelper(activity);
			dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
					dialog.cancel();
				}
			});
			dh.show(getResources().getString(
					R.string.dialog_login_text));
		}else{
			String s = "";
			// "1" means the local teams table links this user to the tapped team id, which makes
			// the user a member.
			if (TeamsInfoDataBase.getInstance(activity).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), list.get(position).getParticipants_guid())) {
				s = "1";
			} else {
				s = "0";
			}
			
			// This local variable shadows the is_leader field; it only fills the intent's
			// "is_creator" extra.
			String is_leader = "0";
			if(s.equals("1")){
				// Looked up only after the membership check succeeded, so a matching record
				// exists.
				TeamsInfo demo = TeamsInfoDataBase.getInstance(activity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), list.get(position).getParticipants_guid());
				// The user counts as leader only when the stored is_creator flag is "1".
				if (demo.getIs_creator().equals("1")) {
					is_leader = "1";
				} 
			}
			
			Intent intent = new Intent(activity , SearchTeamsMessageActivity.class);
			intent.putExtra("team_id", list.get(position).getParticipants_guid());
			intent.putExtra("is_creator", is_leader);
			intent.putExtra("is_members", s);
			// The team page receives an empty member array, a count of "0" and a need-to-check
			// value of "-1", rather than member data from this screen.
			intent.putExtra("team_members", "[]");
			intent.putExtra("team_members_count", "0");
			intent.putExtra("team_is_need2check", "-1");
			startActivity(intent);
		}
		
	}

	private void gotoInviteListActivity() {
		Intent intent = new Intent(activity,InviteListActivity.class);
		intent.putExtra("activity_id", activity_id);
		// Always false here: the invite list is opened for the activity, not for a team.
		intent.putExtra("is_team_invite", false);
		startActivity(intent);
	}

	/****从网络获取数据*******/
	private void getEntrantList(){
		
		// Every request in this screen has the same shape: an actioncode, the user guid, a
		// timestamp, and a token made in two steps, first from the timestamp and then from that
		// result plus the user guid.
		HashMap<String, String> entrantMap = new HashMap<String, String>();
		entrantMap.put("actioncode", "activity_members_list");
		entrantMap.put("user_guid", loginUserInfo.getUser_guid());
		entrantMap.put("activity_id", activity_id);
		String timeStamp = Tool.getTimeStamp();
		entrantMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		entrantMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(entrantMap, UrlUtil.URL_ACTIVITY, getEntrantListResponseListener, errorListener);
	}
	
	
	/**
	 * Expects the data array's first object to hold "activity_type" and a "list" of participants
	 * with id, logo, name and city_name.
	 */
	Response.Listener<JSONObject> getEntrantListResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			
			ResponseHelper rh = new ResponseHelper(response);
			// Dismissed on both success and server error; network failures go through
			// errorListener instead.
			loadingGifDialog.dismiss();
			if(rh.isResponseOK()){			
				// The list is cleared before parsing. If a JSONException is thrown, the entries
				// parsed so far stay in the list and notifyDataSetChanged is skipped.
				list.clear();
				ParticipantsInfo info;
				JSONObject jo;
				JSONArray entrant_list;
				try {
					JSONArray ja = rh.getDataJsonArray();
					jo = ja.getJSONObject(0);
					// The fresh type replaces the extra's value and is copied onto each entry, so
					// row taps and the adapter see the same type.
					activity_type = jo.getString("activity_type");					//取得对应的活动类型
					entrant_list = jo.getJSONArray("list");
					
					for(int i=0;i<entrant_list.length();i++){
						JSONObject entrantJo = entrant_list.getJSONObject(i);
						info = new ParticipantsInfo();							//构造Participant
						info.setParticipants_guid(entrantJo.getString("id"));						//存储id
						info.setParticipants_logo(entrantJo.getString("logo"));
						info.setParticipants_nickname(entrantJo.getString("name"));
						info.setParticipants_loaction(entrantJo.getString("city_name"));
						info.setActivity_type(activity_type);
						list.add(info);
					}
					 
					mGridAdapter.notifyDataSetChanged();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}else{			// 服务器响应错误
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
				
		}
	};
	
	/**
	 * Shared by the list, delete and join requests. It dismisses the loading dialog only if the
	 * dialog is showing.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {			// 服务器响应错误信息
			
			ShowError("", error.getMessage());
			if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};
	
	
	
	/**long点击事件删除参加者*/
	
	private void deleteEntrant(String delete_Guid){
		// For team matches the guid is a team id sent as "del_team_id"; otherwise it is a user
		// guid sent as "del_user_guid".
		HashMap<String, String> deteleEntrantMap = new HashMap<String, String>();
		deteleEntrantMap.put("actioncode", "activity_member_delete");
		deteleEntrantMap.put("user_guid", loginUserInfo.getUser_guid());
		deteleEntrantMap.put("activity_id", activity_id);
		if (is_team_match) {		
			deteleEntrantMap.put("del_team_id", delete_Guid);
		} else {
			deteleEntrantMap.put("del_user_guid", delete_Guid);
		}
		String timeStamp = Tool.getTimeStamp();
		deteleEntrantMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		deteleEntrantMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(deteleEntrantMap, UrlUtil.URL_ACTIVITY, deleteEntrantResponseListener, errorListener);
	}
	
	/**
	 * The entry is removed locally on success, without reloading the list from the server.
	 */
	Response.Listener<JSONObject> deleteEntrantResponseListener = new Response.Listener<JSONObject>() {
		
		
		@Override
		public void onResponse(JSONObject response) {
			
			ResponseHelper rh = new ResponseHelper(response);
			loadingGifDialog.dismiss();
			if(rh.isResponseOK()){		
			
				Toast.makeText(activity, R.string.tip_delete_successfully, Toast.LENGTH_LONG).show();
				// Uses the index recorded when the delete was confirmed; header offsets were
				// already subtracted.
				list.remove(index);   //list中的item也要删除
				
				mGridAdapter.notifyDataSetChanged();
				// The join success path sends the same broadcast action.
				mLocalBroadcastManager.sendBroadcast(new Intent("com.action.hzzq.DETELE_ACTION_MEMBER_LIST"));
				
			}else{			// 服务器响应错误
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
			
		}
	};
	
	
	
	

	  /********selectMyTeam部分**********/
	private SelectMyTeam selectMyTeam;
	/**参加活动的变量*/
	private int index;			//点击popwindow中的参加时也要用，确保删除的是哪个
	
	
	
	/**
	 * on click on  popubwindow item and exit
	 * **/
	class SelectMyTeam implements AdapterView.OnItemClickListener,View.OnClickListener{

		/**
		 * position indexes myTeamList directly. index is set before any response can arrive, so
		 * partakeResponseListener reads the team that was tapped.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			takePartInActivity(myTeamList.get(position).getTeam_id());
			index = position;
			
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		
		}

		/**
		 * Handles the popup's exit button; the popup is dismissed only if it is showing.
		 */
		@Override
		public void onClick(View v) {
			
			
			if (popupWindow != null && popupWindow.isShowing()) {	
				
				popupWindow.dismiss();
				
			}
		}
	}
	
	
	/**
	  * 
	  * 参加活动部分popwindow的创建
	  * 
	  * */
	 private void popupWindowSelectMyTeam(View v){
		 
		 // A new popup and adapter are made on each call over the same myTeamList.
		 View view = LayoutInflater.from(activity).inflate(R.layout.pop_select_my_team, null);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
			listView_select_my_team_listview = (ListView) view.findViewById(R.id.listView_select_my_team_listview);
			imageView_select_my_team_no_data = (ImageView) view.findViewById(R.id.imageView_select_my_team_no_data);
			textView_select_my_team_no_data = (TextView) view.findViewById(R.id.textView_select_my_team_no_data);
			listView_select_my_team_listview.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));
			ImageButton imagebutton_select_my_team_exit = (ImageButton) view.findViewById(R.id.imagebutton_select_my_team_exit);
			teamAdapter = new SearchTeamsAdapter(activity, myTeamList);
			listView_select_my_team_listview.setAdapter(teamAdapter);
			// Teams are fetched only when the list is empty, so later openings reuse the first
			// result. If the first fetch returned no teams, the next opening fetches again.
			if(myTeamList.size()==0){
				getMyteam();
			}
			selectMyTeam = new SelectMyTeam();
			listView_select_my_team_listview.setOnItemClickListener(selectMyTeam);
			imagebutton_select_my_team_exit.setOnClickListener(selectMyTeam);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup on older Android versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);		//点击外部消失
			/**设置动画*/
			popupWindow.setAnimationStyle(R.style.CenterPopupAnimation);
			// Anchored at the center of the tapped header row's window.
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	   
	 }
	 
	 /**参加活动***/
	  private void takePartInActivity(String team_id){
		  // The loading dialog covers the screen until partakeResponseListener dismisses it.
		  if (loadingGifDialog != null) {
				loadingGifDialog.showAtLocation(listview_entrantactivity_list_entrant_listmember,Gravity.CENTER, 0, 0 );
		  }

		  HashMap<String, String> partakeMap = new HashMap<String, String>();
		  partakeMap.put("actioncode", "activity_myteam_add");
		  partakeMap.put("user_guid", loginUserInfo.getUser_guid());
		  partakeMap.put("activity_id", activity_id);
		  partakeMap.put("team_id", team_id);
		  String timeStamp = Tool.getTimeStamp();
		  partakeMap.put("timestamp", timeStamp);
		  String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		  partakeMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		  VolleyQueue.getInstance(activity).onRequestPost(partakeMap, UrlUtil.URL_ACTIVITY, partakeResponseListener, errorListener);
	}
	 
	  /**
	   * On success the picked team is appended to the participant list from myTeamList[index], so
	   * the list refreshes without a server reload.
	   */
	  Response.Listener<JSONObject> partakeResponseListener = new Response.Listener<JSONObject>() {
			
			
			@Override
			public void onResponse(JSONObject response) {
				
				ResponseHelper rh = new ResponseHelper(response);
				if(rh.isResponseOK()){			
				
					// The same handler dismisses the loading dialog after both success and server
					// error.
					Toast.makeText(activity, R.string.tip_like_success, Toast.LENGTH_LONG).show();
					
					ParticipantsInfo info = new ParticipantsInfo();
					// index was set in SelectMyTeam.onItemClick to the popup position. The popup
					// has no headers, so it matches myTeamList directly.
					info.setParticipants_guid(myTeamList.get(index).getTeam_id());
					info.setParticipants_logo(myTeamList.get(index).getTeam_logo());
					info.setParticipants_nickname(myTeamList.get(index).getTeam_name());
					info.setParticipants_loaction(myTeamList.get(index).getTeam_city());
					info.setActivity_type(activity_type);
					list.add(info);
					mGridAdapter.notifyDataSetChanged();
					// Sends the same broadcast action as a delete.
					mLocalBroadcastManager.sendBroadcast(new Intent("com.action.hzzq.DETELE_ACTION_MEMBER_LIST"));
	
				}else{			// 服务器响应错误
					
					ShowError(rh.getErrorCode(), rh.getErrorMessage());
				}
					
				if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
					loadingGifDialog.dismiss();
				}
			}
		};
	
		
	/**
	  * 获取我的队伍
	  * */
	 private void getMyteam() {
		 
		 // Asks the user endpoint for the user's own teams: target_user_guid equals user_guid,
		 // filtered by the login city and this activity's sport, with type "1".
		 HashMap<String, String> myTeamMap = new HashMap<String, String>();
		 	myTeamMap.put("actioncode", "get_user_team");
		 	
			myTeamMap.put("user_guid", loginUserInfo.getUser_guid());
			myTeamMap.put("target_user_guid", loginUserInfo.getUser_guid());
			myTeamMap.put("city_name", loginUserInfo.getCity());
			myTeamMap.put("sport_name", sport_name);
			myTeamMap.put("type", "1");
			String timeStamp = Tool.getTimeStamp();
			myTeamMap.put("timestamp", timeStamp);
			String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
			myTeamMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
			// Uses its own error listener, which does not touch the loading dialog, because none
			// is shown for this request.
			VolleyQueue.getInstance(activity).onRequestPost(myTeamMap, UrlUtil.URL_USER, getMyteamResponseListener, getMyteamErrorListener);
	}
		
	/**
	 * New teams are appended without clearing, because this request is only made while myTeamList
	 * is empty.
	 */
	Response.Listener<JSONObject> getMyteamResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				JSONArray ja;
				JSONObject jo;
				TeamsInfo info;
				try {
					ja = rh.getDataJsonArray();
					for (int i = 0; i < ja.length(); i++) {
						jo = ja.getJSONObject(i);
						info = new TeamsInfo();
						info.setTeam_city(jo.getString("team_city"));
						info.setTeam_id(jo.getString("team_id"));
						info.setTeam_logo(jo.getString("team_logo"));
						info.setTeam_name(jo.getString("team_name"));
						info.setTeam_sport_name(jo.getString("team_sport_name"));
						myTeamList.add(info);
					}
					teamAdapter.notifyDataSetChanged();
					// With no teams, the popup list is hidden and the no-data text and image are
					// shown instead.
					if (myTeamList.size() == 0) {
						listView_select_my_team_listview.setVisibility(View.GONE);
						textView_select_my_team_no_data.setVisibility(View.VISIBLE);
						imageView_select_my_team_no_data.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}

			} else {
				Tool.ShowError(activity, rh.getErrorCode(),rh.getErrorMessage());
			}
		}
	};

	/**
	 * Network failures for the team request are reported through Tool.ShowError directly.
	 */
	Response.ErrorListener getMyteamErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Tool.ShowError(activity, "", error.getMessage());
		}
	};
	 
}
