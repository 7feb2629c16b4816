/*
 * Lets the user name a new group for an activity whose id, name, logo and creator logo arrive as
 * intent extras. The right button checks that a name was entered and posts an "activity_new_group"
 * request signed with a timestamp token. On success the screen opens the schedule-details screen
 * with the returned group_id plus all incoming extras, sends two local refresh broadcasts and
 * closes itself. Server errors and network errors go to ShowError. onCreate must read the extras
 * before initView, because initView shows creator_logo, activity_logo and activity_name.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建约赛按钮页面
 */
public class ActionSetupScheduleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Self reference, used as the Context and cast to BaseActivity inside the response listeners.
	 */
	private Activity activity;

	private LinearLayout ib_actionsetupschedule_right,ib_actionsetupschedule_left;
	private SimpleDraweeView imageView_setup_schedule_background;
	private TextView textView_setup_schedule_tite;
	private SimpleDraweeView imageView_setup_schedule_userhead_logo;
	private EditText editText_setup_schedule_setup_name,editText_setup_schedule_setup_num;
	
	/**
	 * Set from the name field just before createGroup is called, so createGroup only ever sends a
	 * non-empty name.
	 */
	private String groupName;
	
	private LoginUserInfo loginUserInfo;
	private LocalBroadcastManager mLocalBroadcastManager;

	// 接收从上一个页面传递过来的信息
	private Bundle data;
	/**
	 * Filled from the extras in onCreate; they stay null when the screen is started without
	 * extras.
	 */
	private String activity_id, creator_logo, activity_name, activity_logo;

	/**
	 * 创建小组请求监听
	 * */
	Response.Listener<JSONObject> getMatchListListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				JSONArray jsonArray;
				try {
					jsonArray = rh.getDataJsonArray();
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					Intent intent = new Intent(activity,ActionSetupScheduleDetailsActivity.class);
					intent.putExtra("group_id", jsonObject.getString("group_id"));
					intent.putExtras(data);
					startActivity(intent);

					// 刷新活动列表信息
					Intent action_info_intent = new Intent();
					action_info_intent.setAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
					mLocalBroadcastManager.sendBroadcast(action_info_intent);
					
					Intent action_agenda_intent = new Intent();
					action_agenda_intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_LIST");
					mLocalBroadcastManager.sendBroadcast(action_agenda_intent);

					// 关闭本页面
					finish();

				} catch (JSONException e) {
					// A missing or empty data array ends here: nothing is started, nothing is
					// broadcast and the page stays open.
					e.printStackTrace();
				}
			} else {
				((BaseActivity) activity).ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}

		}

	};

	/**
	 * Network-level failures carry no server error code, so an empty string is passed as the code.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			((BaseActivity) activity).ShowError("", error.getMessage());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_action_setup_schedule);
		this.activity = this;
		// Read once; createGroup takes the user guid from this object for both the parameter and
		// the token.
		loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();

		// 接收从上一个页面传递过来的信息
		data = getIntent().getExtras();
		if (data != null) {
			activity_id = data.getString("activity_id");
			creator_logo = data.getString("creator_logo");
			activity_name = data.getString("activity_name");
			activity_logo = data.getString("activity_logo");
		}

		// 获取本地广播管理器
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		initView();
	}
	
	private void initView() {
		ib_actionsetupschedule_right = (LinearLayout) findViewById(R.id.ib_actionsetupschedule_right);
		ib_actionsetupschedule_left = (LinearLayout) findViewById(R.id.ib_actionsetupschedule_left);
		imageView_setup_schedule_background = (SimpleDraweeView) findViewById(R.id.imageView_setup_schedule_background);
		textView_setup_schedule_tite = (TextView) findViewById(R.id.textView_setup_schedule_tite);
		imageView_setup_schedule_userhead_logo = (SimpleDraweeView) findViewById(R.id.imageView_setup_schedule_userhead_logo);
		editText_setup_schedule_setup_name = (EditText) findViewById(R.id.editText_setup_schedule_setup_name);
		editText_setup_schedule_setup_num = (EditText) findViewById(R.id.editText_setup_schedule_setup_num);

		// 加载用户头像/活动logo/活动名称文字
		imageView_setup_schedule_userhead_logo.setImageURI( Uri.parse( creator_logo ) );
		imageView_setup_schedule_background.setImageURI( Uri.parse( activity_logo ) );
		textView_setup_schedule_tite.setText(activity_name);
		
		ib_actionsetupschedule_left.setOnClickListener(this);
		ib_actionsetupschedule_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_actionsetupschedule_left:
			finish();
			break;
		case R.id.ib_actionsetupschedule_right:
			gotoSetupScheduleDetailsActivity();
			break;
		default:
			break;
		}

	}

	/**
	 * 跳转到约赛详情页面
	 * */
	private void gotoSetupScheduleDetailsActivity() {
		groupName = editText_setup_schedule_setup_name.getText().toString();

		/** 判断是否输入小组名称 */
		if (TextUtils.isEmpty(groupName)) {
			Toast.makeText(activity, "小组名称不能为空！", Toast.LENGTH_LONG).show();
		}

		/** 输入正确跳转页面 */
		else {
			createGroup();
		}
	}
	
	/** 创建小组 */
	private void createGroup(){
		HashMap<String, String> memberListMap = new HashMap<String, String>();
		memberListMap.put("actioncode", "activity_new_group");
		memberListMap.put("user_guid", loginUserInfo.getUser_guid());
		memberListMap.put("activity_id", activity_id);
		memberListMap.put("group_name", groupName);

		// The token is built in two steps, from the timestamp and then from the user guid. The
		// same timestamp is sent alongside it so the two match.
		String timeStamp = Tool.getTimeStamp();
		memberListMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// 加用户guid
		memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

		// Asynchronous: the result arrives later on getMatchListListener or errorListener, and
		// this method returns at once.
		VolleyQueue.getInstance(activity).onRequestPost(memberListMap, UrlUtil.URL_ACTIVITY, getMatchListListener, errorListener);
	}
}
