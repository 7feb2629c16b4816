/*
 * Shows the members of one team, named by intent extras, first filling the list from locally
 * cached JSON of the last successful fetch and then asking the team endpoint for a fresh list.
 * Both sources go through the same parser, which appends members to the list backing the adapter.
 * A successful network reply clears that list, replaces the cache entry for this team and redraws.
 * Tapping a member opens the chat screen, or asks the user to log in when no user guid is stored.
 * Long-pressing asks for confirmation, posts a removal request and, on success, drops the stored
 * row.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.TeamsMembersAdapter;
import com.action.hzzq.sporter.database.CacheInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.TeamMenbersInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both header buttons and for row taps and long presses, so onClick
 * dispatches by view id and the item handlers by row position.
 */
public class TeamsMembersAcitivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	// 定义界面对象
	private LinearLayout ib_teamsmembers_left, ib_teamsmembers_right;
	private ListView listview_teamsmembers_list;
	/**
	 * team_id keys the cache lookup and every request, while team_creator_guid decides whether the
	 * add button is shown; both stay null when the launching intent lacks those extras.
	 */
	private String team_id,team_creator_guid;
	private LoginUserInfo loginUserInfo;
	private Activity mActivity;
	/**
	 * Filled in place and never reassigned, so the adapter built on this same instance sees every
	 * change once notifyDataSetChanged is called.
	 */
	private List<TeamMenbersInfo> mList=new ArrayList<TeamMenbersInfo>();
	private TeamsMembersAdapter mAdapter;
	
	/**
	 * Row index set when the user confirms a long press and read later by the delete response
	 * listener to pick the entry to remove.
	 */
	private int selectPostion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 关联布局文件xml
		setContentView(R.layout.act_teams_members);
		mActivity=this;
		// Read once here; the cache lookup, both requests and the adapter use this snapshot, while
		// onItemClick reads the stored user again on each tap.
		loginUserInfo=LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent inTemte=getIntent();
		if (inTemte!=null) {
			team_id=inTemte.getStringExtra("team_id");
			team_creator_guid=inTemte.getStringExtra("team_creator_guid");
		}

		initView();

	}

	// 初始化布局对象
	private void initView() {
		// 关联对象
		ib_teamsmembers_left = (LinearLayout) findViewById(R.id.ib_teamsmembers_left);
		ib_teamsmembers_right = (LinearLayout) findViewById(R.id.ib_teamsmembers_right);
		listview_teamsmembers_list=(ListView) findViewById(R.id.listview_teamsmembers_list);
		
		//获取缓存信息
		CacheInfo info=CacheInfoDataBase.getInstance(mActivity).getCacheWithTypeAndKeyOne(loginUserInfo.getUser_guid(), "team_members_list", team_id);
		if (info!=null) {
			getDB_Team_members_list(info);			
		}
		
		//判断该成员是否是创建人，若是则有右上角增加按钮
		if (team_creator_guid.equals(loginUserInfo.getUser_guid())) {
			ib_teamsmembers_right.setVisibility(View.VISIBLE);
		}else {
			ib_teamsmembers_right.setVisibility(View.GONE);
		}
		
		mAdapter=new TeamsMembersAdapter(mActivity, mList,loginUserInfo.getUser_guid());
		listview_teamsmembers_list.setAdapter(mAdapter);
		// 设置监听点击事件
		ib_teamsmembers_left.setOnClickListener(this);
		ib_teamsmembers_right.setOnClickListener(this);
		listview_teamsmembers_list.setOnItemClickListener(this);
		listview_teamsmembers_list.setOnItemLongClickListener(this);
		
		// Sent after the adapter is attached, so the response listener's notifyDataSetChanged has
		// a list view to refresh.
		getTeamsMembersList();
	}
	/**
	 * 从本地数据库中读取最新一次请求的数据
	 */
	private void getDB_Team_members_list(CacheInfo info) {
		try {
			// The cached JSON is a whole response body saved by the success listener, so it goes
			// through the same parser as a live reply; a parse failure or null pointer is only
			// logged, leaving the list as it was.
			JSONObject objOne=new JSONObject(info.getJson());
			save_Team_members_list(objOne);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(
				mActivity).getUserInfo();
		// An empty guid counts as not logged in; the dialog's positive button opens the login
		// screen instead of the chat.
		if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {// 提示用户还未登陆；
			DialogHelper dh = new DialogHelper(mActivity);
			dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
					dialog.cancel();
				}
			});
			dh.show(getResources().getString(R.string.dialog_login_text));
		} else {// 进入用户聊天界面；
			Intent intent = new Intent(mActivity,
					SearchFriendsMessageActivity.class);
			// The row position indexes mList directly, which holds because the adapter was built
			// on this same list.
			intent.putExtra("user_id", mList.get(position).getUser_guid());
			intent.putExtra("user_logo", mList.get(position).getUser_logo());
			intent.putExtra("nickname", mList.get(position).getUser_nickname());
			startActivity(intent);
		}
	}
	

	/**
	 * 响应点击事件 ，监听事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_teamsmembers_left:
			finish();
			break;
		case R.id.ib_teamsmembers_right:
			gotoInviteListActivity();
			break;
		default:
			break;
		}
	}

	private void gotoInviteListActivity(){
		Intent intent=new Intent(mActivity,InviteListActivity.class);
		intent.putExtra("team_id", team_id);
		// Passes the team id and a team-invite flag set to true to the invite screen.
		intent.putExtra("is_team_invite", true);
		startActivity(intent);
	}

	/**
	 * 获取球队成员的列表信息
	 */
	private void getTeamsMembersList(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The actioncode picks the operation on the shared URL_TEAM endpoint; deleteMember posts
		// to the same URL with a different code.
		map.put("actioncode", "team_members_list");
		map.put("user_guid", loginUserInfo.getUser_guid());
		map.put("team_id", team_id);
		String tokenTime = Tool.getTimeStamp();
		map.put("timestamp", tokenTime);
		// The token is built in two steps, first from the timestamp and then combined with the
		// user guid, and that same timestamp is also sent as its own field.
		String token = MessageTokenEncode.getTimeStampToken(tokenTime);
		token = MessageTokenEncode.getUserGuidToken(token,
				loginUserInfo.getUser_guid());
		map.put("token", token);
		VolleyQueue vq = VolleyQueue.getInstance(mActivity);
		vq.onRequestPost(map, UrlUtil.URL_TEAM,
				getTeamsMembersResponseListener, getTeamsMembersErrorListener);
	}

	/**
	 * 解析成员列表json数据
	 */
	Response.Listener<JSONObject> getTeamsMembersResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh=new ResponseHelper(response);
			if (!rh.isResponseOK()) {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
				return;
			}
			// Cleared first because the parser appends; without this, members already loaded from
			// the cache would show twice.
			mList.clear();
			//保存数据到本地数据库
			CacheInfo  mInfo=new CacheInfo();
			mInfo.setAction_code("team_members_list");
			mInfo.setCache_id(Tool.createGreenDaoId());
			mInfo.setJson(response.toString());
			mInfo.setKey_1(team_id);
			mInfo.setTime(Tool.getTime());
			mInfo.setUser_guid(loginUserInfo.getUser_guid());
			// Earlier cache entries for this action and team are deleted before the new one is
			// added, so the next lookup finds this response.
			CacheInfoDataBase.getInstance(mActivity).deleteTypeAndKey("team_members_list", team_id);
			CacheInfoDataBase.getInstance(mActivity).add(mInfo);
			save_Team_members_list(response);
			mAdapter.notifyDataSetChanged();
		}
	};
	Response.ErrorListener getTeamsMembersErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};
	
	/**
	 * 数据请求成功后，解析并保存成员列表
	 * @param response
	 */
	private void save_Team_members_list(JSONObject response){
		// Each field is read with getString, so a missing key throws and ends the loop with the
		// members parsed so far kept; if the third element lacks city_name, the first two stay in
		// the list.
		ResponseHelper rh=new ResponseHelper(response);
		if (rh.isResponseOK()) {
			try {
				JSONArray ja=rh.getDataJsonArray();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo=ja.getJSONObject(i);
					TeamMenbersInfo mInfo=new TeamMenbersInfo();
					mInfo.setUser_guid(jo.getString("user_guid"));
					mInfo.setUser_logo(jo.getString("user_logo"));
					mInfo.setUser_nickname(jo.getString("user_nickname"));
					mInfo.setUser_role(jo.getString("user_role"));
					mInfo.setCity_name(jo.getString("city_name"));
					mList.add(mInfo);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			ShowError(rh.getErrorCode(), rh.getErrorMessage());
		}
	}
	
	/**
	 * 长按项目删除成员
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		DialogHelper dh = new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// The position is stored only on confirmation, so cancelling the dialog leaves
				// selectPostion unchanged.
				selectPostion=position;
				deleteMember(mList.get(position).getUser_guid());
				dialog.dismiss();
			}
		});
		dh.show("是否移除该成员？");
		// Returning true consumes the long press so the normal item click does not also open the
		// chat screen.
		return true;
	}
	
	/**
	 * 请求删除成员web接口
	 * @param member_id
	 */
	private void deleteMember(String member_id){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_delete_member");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);
		// user_guid identifies the requester, while del_user_guid names the member to remove.
		hashMap.put("del_user_guid", member_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String token = MessageTokenEncode.getTimeStampToken(timeStamp);
		token = MessageTokenEncode.getUserGuidToken(token,
				loginUserInfo.getUser_guid());
		hashMap.put("token", token);
		VolleyQueue vq = VolleyQueue.getInstance(mActivity);
		vq.onRequestPost(hashMap, UrlUtil.URL_TEAM,
				deleteMemberResponseListener, errorListener);
	}
	Response.Listener<JSONObject> deleteMemberResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				// 提示删除成功
				Toast.makeText(mActivity, R.string.tip_delete_successfully,
						Toast.LENGTH_LONG).show();
				// Removes by the index stored when the user confirmed, not by member id.
				mList.remove(selectPostion);
				mAdapter.notifyDataSetChanged();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Network failures of the delete request are shown with an empty error code and
			// Volley's message.
			ShowError("", error.getMessage());
		}
	};
}
