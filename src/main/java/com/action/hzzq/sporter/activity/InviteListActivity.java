/*
 * Shows the current user's friends who can be invited to a team or to an activity, chosen by the
 * is_team_invite extra, and sends invitations for the ticked ones. initView first fills mList from
 * the locally cached server response for that team or activity, then requests a fresh list. Each
 * list response clears mList, replaces the cache entry and reparses through save_invite_list.
 * Tapping a row toggles its "1"/"0" flag, and the OK button joins the checked guids into one
 * comma-separated string sent by inviteTeam or inviteActivity. The loading dialog shown on OK is
 * dismissed by the invite result, the shared error listener or the empty-selection path.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.InviteListAdapter;
import com.action.hzzq.sporter.database.CacheInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.InviteInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的-好友邀请界面
public class InviteListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Activity mActivity;
	private Button button_invitelist_ok;
	private LoadingDialog loadingGifDialog;
	private LoginUserInfo loginUserInfo;
	private String activity_id, team_id;
	private ListView listview_invitelist_list;
	private LinearLayout ib_invitelist_left;
	/**
	 * Page size and start offset sent with both list requests; offset_id is never changed in this
	 * class, so every list request asks for 10 rows from offset 0.
	 */
	private final String return_num = "10";
	private String offset_id = "0";
	private InviteListAdapter mAdapter;
	private List<InviteInfo> mList = new ArrayList<InviteInfo>();
	/**
	 * Chooses team or activity mode for caching, fetching and inviting; onCreate overwrites it
	 * with the extra, which defaults to false, so the true initializer only survives when
	 * getIntent() returns null.
	 */
	private boolean is_team_invite = true;
	/**
	 * Comma-separated guids of the checked friends, rebuilt by gotoInvite on each OK press and
	 * read by inviteTeam or inviteActivity.
	 */
	private String guidString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invite_list);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
				.getUserInfo();
		Intent intent = getIntent();
		if (intent != null) {
			activity_id = intent.getStringExtra("activity_id");
			team_id = intent.getStringExtra("team_id");
			is_team_invite = intent.getBooleanExtra("is_team_invite", false);
		}
		initView();
		buildLoadingView();
	}

	private void buildLoadingView() {
		View contentView = mActivity.getLayoutInflater().inflate(
				R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(contentView, mActivity);
	}

	private void initView() {
		ib_invitelist_left = (LinearLayout) findViewById(R.id.ib_invitelist_left);
		listview_invitelist_list = (ListView) findViewById(R.id.listview_invitelist_list);
		button_invitelist_ok = (Button) findViewById(R.id.button_invitelist_ok);
		CacheInfo cacheInfo;
		// The cached response is looked up under the user's guid, the list's action code and the
		// team or activity id, which are the fields the response listeners store.
		if (is_team_invite) {
			cacheInfo = CacheInfoDataBase.getInstance(mActivity)
					.getCacheWithTypeAndKeyOne(loginUserInfo.getUser_guid(),
							"team_invite_friends_list", team_id);
		} else {
			cacheInfo = CacheInfoDataBase.getInstance(mActivity)
					.getCacheWithTypeAndKeyOne(loginUserInfo.getUser_guid(),
							"activity_invite_friends_list", activity_id);
		}

		// Cached rows are put into mList before the adapter exists; the adapter created next wraps
		// that same list, so cached friends are shown while the fresh request runs.
		if (cacheInfo != null) {
			getDB_invite_list(cacheInfo);
		}
		mAdapter = new InviteListAdapter(mActivity, mList);
		listview_invitelist_list.setAdapter(mAdapter);
		ib_invitelist_left.setOnClickListener(this);
		listview_invitelist_list.setOnItemClickListener(this);
		button_invitelist_ok.setOnClickListener(this);
		if (is_team_invite) {
			getTeamInviteList();
		} else {
			getActivityInviteList();
		}
	}

	/**
	 * Reparses a cached response with the same code as a live one; bad or missing JSON is only
	 * logged, keeping whatever rows were added before the failure.
	 */
	private void getDB_invite_list(CacheInfo mCacheInfo) {
		try {
			JSONObject response = new JSONObject(mCacheInfo.getJson());
			save_invite_list(response);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_invitelist_left:
			finish();
			break;
		case R.id.button_invitelist_ok:
			gotoInvite();
			break;
		default:
			break;
		}
	}

	private void gotoInvite() {
		// The dialog is shown before the selection is checked, so the empty path below must
		// dismiss it again.
		loadingGifDialog.showAtLocation(button_invitelist_ok, Gravity.CENTER,
				0, 0);
		guidString = "";
		// Each checked entry is appended with a leading comma and replaceFirst then drops the
		// first one: checked guids a and c give ",a,c" and then "a,c". With nothing checked the
		// string stays empty and no request is sent.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCheak().equals("1")) {
				guidString = guidString + "," + mList.get(i).getGuid();
			}
		}
		guidString = guidString.replaceFirst(",", "");
		if (guidString.length() == 0) {
			loadingGifDialog.dismiss();
			Toast.makeText(mActivity, "选取至少一个好友！", Toast.LENGTH_LONG).show();
		} else {
			if (is_team_invite) {
				inviteTeam();
			} else {
				inviteActivity();
			}
		}

	}

	private void getTeamInviteList() {
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("actioncode", "team_invite_friends_list");
		parmas.put("user_guid", loginUserInfo.getUser_guid());
		parmas.put("team_id", team_id);
		parmas.put("return_num", return_num);
		parmas.put("offset_id", offset_id);
		String timestamp = Tool.getTimeStamp();
		parmas.put("timestamp", timestamp);
		// The same timestamp value goes into both the token and the timestamp parameter; the token
		// is then combined with the user guid.
		String token = MessageTokenEncode.getTimeStampToken(timestamp);
		parmas.put("token",
				MessageTokenEncode.getUserGuidToken(token,
						loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(parmas,
				UrlUtil.URL_TEAM, getTeamInviteListResponseListener,
				errorListener);
	}

	// 获取球队可邀请好友列表
	Response.Listener<JSONObject> getTeamInviteListResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Clearing first makes the fresh response replace the cached rows shown by initView
			// instead of being appended after them.
			mList.clear();
			CacheInfo cacheInfo = new CacheInfo();
			cacheInfo.setAction_code("team_invite_friends_list");
			cacheInfo.setCache_id(Tool.createGreenDaoId());
			cacheInfo.setJson(response.toString());
			cacheInfo.setKey_1(team_id);
			cacheInfo.setTime(Tool.getTime());
			cacheInfo.setUser_guid(loginUserInfo.getUser_guid());
			// The old entry for this action code and team id is deleted before the new one is
			// added; the response is cached even when the server reports an error, which
			// save_invite_list then shows.
			CacheInfoDataBase.getInstance(mActivity).deleteTypeAndKey(
					"team_invite_friends_list", team_id);
			CacheInfoDataBase.getInstance(mActivity).add(cacheInfo);
			save_invite_list(response);
		}
	};

	// 获取活动可邀请好友列表
	Response.Listener<JSONObject> getInviteListResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			mList.clear();
			CacheInfo cacheInfo = new CacheInfo();
			cacheInfo.setAction_code("activity_invite_friends_list");
			cacheInfo.setCache_id(Tool.createGreenDaoId());
			cacheInfo.setJson(response.toString());
			// Same caching as the team listener, but keyed by activity_id under the activity
			// action code, which is what initView looks up when is_team_invite is false.
			cacheInfo.setKey_1(activity_id);
			cacheInfo.setTime(Tool.getTime());
			cacheInfo.setUser_guid(loginUserInfo.getUser_guid());
			CacheInfoDataBase.getInstance(mActivity).deleteTypeAndKey(
					"activity_invite_friends_list", activity_id);
			CacheInfoDataBase.getInstance(mActivity).add(cacheInfo);
			save_invite_list(response);
		}
	};

	// 邀请好友（活动或球队）的结果
	Response.Listener<JSONObject> inviteResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			loadingGifDialog.dismiss();
			// A successful invite closes the screen; on a server error the dialog is gone but the
			// screen and its check marks stay, so the user can press OK again.
			if (rh.isResponseOK()) {
				Toast.makeText(mActivity, R.string.tip_invite_success,
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Shared by both list requests and both invite requests; it dismisses the dialog even when a
	 * list fetch failed and the dialog was never shown, and passes an empty error code to
	 * ShowError.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingGifDialog.dismiss();
			ShowError("", error.getMessage());

		}
	};

	private void save_invite_list(JSONObject response) {
		ResponseHelper rh = new ResponseHelper(response);
		// Every parsed friend starts unchecked as "0". Rows are appended, so callers wanting a
		// replacement must clear mList first; a row missing any of the five keys throws, stopping
		// the loop with earlier rows kept and no adapter notify.
		if (rh.isResponseOK()) {
			try {
				JSONArray ja = rh.getDataJsonArray();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					InviteInfo mInviteInfo = new InviteInfo();
					mInviteInfo.setCheak("0");
					mInviteInfo.setId(jo.getString("friends_id"));
					mInviteInfo.setGuid(jo.getString("friends_user_guid"));
					mInviteInfo.setLogo(jo.getString("logo"));
					mInviteInfo.setName(jo.getString("nickname"));
					mInviteInfo.setLocation(jo.getString("city_name"));
					mList.add(mInviteInfo);
				}
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ShowError(rh.getErrorCode(), rh.getErrorMessage());
		}

	}

	// 获取活动可邀请好友列表
	private void getActivityInviteList() {
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("actioncode", "activity_invite_friends_list");
		parmas.put("user_guid", loginUserInfo.getUser_guid());
		parmas.put("activity_id", activity_id);
		parmas.put("return_num", return_num);
		parmas.put("offset_id", offset_id);
		String timestamp = Tool.getTimeStamp();
		parmas.put("timestamp", timestamp);
		String token = MessageTokenEncode.getTimeStampToken(timestamp);
		parmas.put("token",
				MessageTokenEncode.getUserGuidToken(token,
						loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(parmas,
				UrlUtil.URL_ACTIVITY, getInviteListResponseListener,
				errorListener);
	}

	// 邀请好友参加活动
	private void inviteActivity() {
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("actioncode", "activity_invite");
		parmas.put("user_guid", loginUserInfo.getUser_guid());
		parmas.put("activity_id", activity_id);
		parmas.put("invite_user_guid", guidString);
		String timestamp = Tool.getTimeStamp();
		parmas.put("timestamp", timestamp);
		String token = MessageTokenEncode.getTimeStampToken(timestamp);
		parmas.put("token",
				MessageTokenEncode.getUserGuidToken(token,
						loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(parmas,
				UrlUtil.URL_ACTIVITY, inviteResponseListener, errorListener);
	}

	// 邀请好友加入球队
	private void inviteTeam() {
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("actioncode", "team_member_invite");
		parmas.put("user_guid", loginUserInfo.getUser_guid());
		parmas.put("team_id", team_id);
		parmas.put("to_user_guid", guidString);
		String timestamp = Tool.getTimeStamp();
		parmas.put("timestamp", timestamp);
		String token = MessageTokenEncode.getTimeStampToken(timestamp);
		parmas.put("token",
				MessageTokenEncode.getUserGuidToken(token,
						loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(parmas,
				UrlUtil.URL_TEAM, inviteResponseListener, errorListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the tapped row between "1" and "0"; gotoInvite treats only "1" as checked.
		// position indexes mList directly, which holds because the list view has no header rows.
		if (mList.get(position).getCheak().equals("1")) {
			mList.get(position).setCheak("0");
		} else {
			mList.get(position).setCheak("1");
		}
		mAdapter.notifyDataSetChanged();
	}
}
