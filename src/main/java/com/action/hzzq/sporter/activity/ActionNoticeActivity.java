/*
 * Lists the notices of one activity, fetched from the server in requests of up to 40, and lets a
 * leader open the screen for publishing a new notice. onCreate reads activity_id, is_member and
 * is_leader from the extras, registers a local receiver, and calls initView, which binds the
 * views, attaches the adapter to the shared list and sends the first request. OFFSET_ID and list
 * are shared by the request, the response listener and the receiver. An UPDATE_ACTION_NOTICE
 * broadcast resets the offset and reloads, and UPDATE_ACTION_NOTICE_LINE hides the image view.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ActionNoticeAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.ActionNoticeInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *活动消息
 * 
 */
public class ActionNoticeActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ib_actionnotice_left;// 返回键
	/**
	 * Shown only when is_leader is true.
	 */
	private LinearLayout ib_actionnotice_right;// 新建消息
	/**
	 * Starts hidden. It is shown after a load that leaves the list non-empty and hidden by the
	 * UPDATE_ACTION_NOTICE_LINE broadcast.
	 */
	private ImageView imageView_actionNoticeActivity_image;
	
	private RelativeLayout relativeLayout_actionNoticeActivity_mainview;
	private RelativeLayout relativeLayout_actionNoticeActivity_networkerror;
	
	private ListView listView_actionNoticeActivity_noticelist;// 消息LIstView
	/**
	 * Given to the adapter in initView. The response listener clears and appends it in place, then
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<ActionNoticeInfo> list = new ArrayList<ActionNoticeInfo>();
	private ActionNoticeAdapter adapter;
	private Bundle data;
	private int selectItem;

	private String activity_id;
	/**
	 * Defaults to false when the extra is absent or there are no extras. It drives both the
	 * publish button and the adapter.
	 */
	private boolean is_leader;
	/**
	 * Copied into every notice built from the response.
	 */
	private String is_member; // 是否是成员
	private Activity activity;
	private LocalBroadcastManager mLocalBroadcastManager;
	
	/**
	 * Sent as offset_id. It starts at "0" and the receiver sets it back to "0"; that value makes
	 * the response clear the list before adding rows.
	 */
	private String OFFSET_ID = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_notice);

		activity = this;
		data = getIntent().getExtras();
		if (data != null) {
			activity_id = data.getString("activity_id");
			is_member = data.getString("is_member");
			is_leader = data.getBoolean("is_leader",false);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_NOTICE");
		intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_NOTICE_LINE");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		initView();
	}

	private void initView() {
		ib_actionnotice_left = (LinearLayout) findViewById(R.id.ib_actionnotice_left);
		ib_actionnotice_right = (LinearLayout) findViewById(R.id.ib_actionnotice_right);

		if (is_leader) {
			ib_actionnotice_right.setVisibility(View.VISIBLE);
		} else {
			ib_actionnotice_right.setVisibility(View.GONE);
		}

		listView_actionNoticeActivity_noticelist = (ListView) findViewById(R.id.listView_actionNoticeActivity_noticelist);
		
		imageView_actionNoticeActivity_image = (ImageView) findViewById(R.id.imageView_actionNoticeActivity_image);
		
		
		relativeLayout_actionNoticeActivity_mainview = (RelativeLayout) findViewById(R.id.relativeLayout_actionNoticeActivity_mainview);
		relativeLayout_actionNoticeActivity_networkerror = (RelativeLayout) findViewById(R.id.relativeLayout_actionNoticeActivity_networkerror);
		imageView_actionNoticeActivity_image.setVisibility(View.GONE);
		

		// The adapter also gets is_leader, so the rows can differ for leaders.
		adapter = new ActionNoticeAdapter(activity, list, is_leader);
		listView_actionNoticeActivity_noticelist.setAdapter(adapter);
		
		ib_actionnotice_left.setOnClickListener(this);
		ib_actionnotice_right.setOnClickListener(this);
		// The first fetch runs only after the adapter is attached, so the response can notify it.
		getNoticeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_actionnotice_left:
			finish();
			break;
		case R.id.ib_actionnotice_right:// 新建消息
			gotoPublishNoticeActivity();
			break;
		}
	}

	/**
	 * 发布消息
	 */
	private void gotoPublishNoticeActivity() {
		Intent myIntent = new Intent(activity, PublishNoticeActivity.class);
		myIntent.putExtra("activity_id", activity_id);
		startActivity(myIntent);
	}

	/**
	 * UPDATE_ACTION_NOTICE resets the offset before refetching, which makes the list reload from
	 * the start instead of adding duplicates. UPDATE_ACTION_NOTICE_LINE only hides the image view.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_NOTICE")) {
				OFFSET_ID="0";
				getNoticeList();
			}else if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_NOTICE_LINE")) {
				imageView_actionNoticeActivity_image.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, to match the registration in onCreate.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 获取活动消息列表
	 */
	private void getNoticeList() {
		// The request asks for at most 40 notices from OFFSET_ID. The token is derived from the
		// timestamp and then from user_guid, and both the timestamp and the token are sent.
		LoginUserInfoDataBase loginUserInfoDataBase = LoginUserInfoDataBase.getInstance(activity);
		LoginUserInfo loginUserInfo = loginUserInfoDataBase.getUserInfo();
		HashMap<String, String> noticeMap = new HashMap<String, String>();
		noticeMap.put("actioncode", "activity_notice_list");
		noticeMap.put("user_guid", loginUserInfo.getUser_guid());
		noticeMap.put("activity_id",activity_id);
		noticeMap.put("return_num", "40");
		noticeMap.put("offset_id", OFFSET_ID);
		String timeStamp = Tool.getTimeStamp();
		noticeMap.put("timestamp", timeStamp);
		String token = MessageTokenEncode.getTimeStampToken(timeStamp);
		noticeMap.put("token",
				MessageTokenEncode.getUserGuidToken(token, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(noticeMap,
				UrlUtil.URL_ACTIVITY, getNoticeListResponseListener,
				getNoticeListErrorListener);
	}

	Response.Listener<JSONObject> getNoticeListResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			final ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				
				// When the offset is "0" the old rows are dropped first, so a reload replaces the
				// list instead of adding to it.
				if (OFFSET_ID.equals("0")) {
					list.clear();
				}
				try {
					JSONArray ja = rh.getDataJsonArray();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						ActionNoticeInfo info = new ActionNoticeInfo();
						info.setNotice_content(jo.getString("notice_content"));
						info.setNotice_id(jo.getString("notice_id"));
						info.setNotice_time(jo.getString("notice_time"));
						info.setIs_member(is_member);
						list.add(info);
					}
					
					// If one or more notices are present, the main view and the image are shown
					// and the other layout is hidden. An empty result, for example a reload that
					// returns an empty array, clears the list and shows
					// relativeLayout_actionNoticeActivity_networkerror instead.
					if (list.size()!=0) {
						imageView_actionNoticeActivity_image.setVisibility(View.VISIBLE);
						relativeLayout_actionNoticeActivity_mainview.setVisibility(View.VISIBLE);
						relativeLayout_actionNoticeActivity_networkerror.setVisibility(View.GONE);
					} else {
						imageView_actionNoticeActivity_image.setVisibility(View.GONE);
						relativeLayout_actionNoticeActivity_mainview.setVisibility(View.GONE);
						relativeLayout_actionNoticeActivity_networkerror.setVisibility(View.VISIBLE);
					}
					
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				// On a server-side failure, the list and the layouts are left as they were, and
				// the error code and message are shown.
				Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	
	Response.ErrorListener getNoticeListErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A transport failure shows the Volley message with an empty code and leaves the list
			// unchanged.
			Tool.ShowError(activity, "", error.getMessage());
		}
	};
}
