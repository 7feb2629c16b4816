/*
 * Shows the management screen for one activity and routes each menu row to another screen, passing
 * along the same Bundle of launch extras. onCreate reads the extras, registers a local receiver
 * for detail updates, then calls initView. initView binds the views, builds the loading popup and
 * runs initViewAction, which fills the header and attaches the click handlers. When the receiver
 * gets an update it replaces the shared Bundle, so later navigation forwards the new extras.
 * Dissolving the activity runs a confirmation dialog, then a signed POST, and on success sends a
 * DISSOLUTION_ACTION broadcast before the screen closes.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 活动管理
 * 
 */
public class ActionManagementActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Back row in the header; a click on it finishes the screen.
	 */
	private LinearLayout ib_managmentaction_left;
	private SimpleDraweeView imageView_managment_action_userhead_logo;// 用户头像
	private SimpleDraweeView imageView_actdet_background;// 活动背景
	private TextView textView_managment_action_tite;// 活动名称
	private LinearLayout linearlayout_managment_action_modifydetail;// 完善活动信息
	private LinearLayout linearlayout_managment_action_member_managment;// 成员管理
	private LinearLayout linearlayout_managment_action_schedule;// 场次管理
	/**
	 * Divider beside the schedule row; match_type in initViewAction decides whether it is shown.
	 */
	private View view_managment_action_schedule_line;
	private View view_managment_action_schedule_score; // 积分管理的分割线
	private LinearLayout linearlayout_managment_action_message;// 消息管理
	private LinearLayout linearlayout_managment_action_dissolution;// 解散活动
	private LinearLayout linearlayout_managment_action_score;// 积分管理
	/**
	 * Popup shown while the dissolve request runs. It is nulled in onDestroy, which is why both
	 * Volley listeners check for null before dismissing it.
	 */
	private LoadingDialog loadwindows;
	/**
	 * Holds this Activity as the Context for intents, the layout inflater, the database lookup and
	 * the Volley queue.
	 */
	private Activity activity;

	/**
	 * Launch extras, forwarded whole to every sub-screen. The receiver replaces the whole Bundle,
	 * not single keys.
	 */
	private Bundle data;
	private String activity_logo;
	private String activity_name;
	private String creator_logo;
	/**
	 * Read only from the launch extras and sent with the dissolve request; the update broadcast
	 * does not change it.
	 */
	private String activity_id;
	
	/**
	 * Used both to receive detail updates and to send the dissolution notice.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_managment_action);
		activity = this;
		// getExtras() can return null, and the fields then stay null.
		data = getIntent().getExtras();
		if (data != null) {
			activity_id = data.getString("activity_id");
			creator_logo = data.getString("creator_logo");
			activity_name = data.getString("activity_name");
			activity_logo = data.getString("activity_logo");
		}
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_DETAILS_DATA");
		// Registered here and unregistered in onDestroy, so the receiver is active for the whole
		// life of this screen.
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		keyboardForces();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean superValue = false;
		// The toolbar home/up item closes the screen and returns true to consume the event; any
		// other item is left to the superclass.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			superValue = true;
		} else {
			superValue = super.onOptionsItemSelected(item);
		}
		return superValue;
	}

	/**
	 * The lookups must come first, because initViewAction writes into these views and attaches
	 * listeners to them.
	 */
	private void initView() {
		ib_managmentaction_left = (LinearLayout) findViewById(R.id.ib_managmentaction_left);

		imageView_managment_action_userhead_logo = (SimpleDraweeView) findViewById(R.id.imageView_managment_action_userhead_logo);
		imageView_actdet_background = (SimpleDraweeView) findViewById(R.id.imageView_actdet_background);

		textView_managment_action_tite = (TextView) findViewById(R.id.textView_managment_action_tite);
		linearlayout_managment_action_modifydetail = (LinearLayout) findViewById(R.id.linearlayout_managment_action_modifydetail);
		linearlayout_managment_action_member_managment = (LinearLayout) findViewById(R.id.linearlayout_managment_action_member_managment);
		linearlayout_managment_action_schedule = (LinearLayout) findViewById(R.id.linearlayout_managment_action_schedule);
		linearlayout_managment_action_message = (LinearLayout) findViewById(R.id.linearlayout_managment_action_message);
		linearlayout_managment_action_dissolution = (LinearLayout) findViewById(R.id.linearlayout_managment_action_dissolution);
		linearlayout_managment_action_score = (LinearLayout) findViewById(R.id.linearlayout_managment_action_score);
		view_managment_action_schedule_line = findViewById(R.id.view_managment_action_schedule_line);
		view_managment_action_schedule_score = findViewById(R.id.view_managment_action_schedule_score);
		initLoadingView();
		initViewAction();
	}
	/**
	 * On a detail update, it adopts the broadcast's extras as the new data and refreshes the title
	 * and background. The creator avatar and activity_id are left as they were.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_DETAILS_DATA")) {
				data = intent.getExtras();
				activity_logo = data.getString("activity_logo");
				activity_name = data.getString("activity_name");
				textView_managment_action_tite.setText(activity_name);
				imageView_actdet_background.setImageURI(Uri.parse(activity_logo));
			}
		}
	};
	/**
	 * 初始化对话框
	 */
	private void initLoadingView() {
		// Inflated with no parent and attachToRoot false; the view is handed to LoadingDialog to
		// show.
		View choiceSportView = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for , null , false);
		loadwindows = new LoadingDialog(choiceSportView , activity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		// Setting this to null lets a response that arrives after destruction skip the dismiss
		// step.
		loadwindows = null;
	}
	/**
	 * Fills the header from the values read in onCreate, then sets which menu rows are visible.
	 */
	private void initViewAction() {
		imageView_managment_action_userhead_logo
				.setImageURI(Uri.parse(creator_logo));// 用户头像

		imageView_actdet_background.setImageURI(Uri.parse(activity_logo));// 活动背景
		textView_managment_action_tite.setText(activity_name);// 活动名称

		// When match_type is "1", the schedule row, the score row and both dividers are hidden.
		// For any other value, such as "2", only the schedule row and its divider are made
		// visible; the score row and its divider keep their layout default.
		if (data.getString("match_type").equals("1")) {
			// match_type 为 1 时隐藏场次管理和积分管理

			linearlayout_managment_action_schedule.setVisibility(View.GONE);
			view_managment_action_schedule_line.setVisibility(View.GONE);
			view_managment_action_schedule_score.setVisibility(View.GONE);
			linearlayout_managment_action_score.setVisibility(View.GONE);
		} else {
			linearlayout_managment_action_schedule.setVisibility(View.VISIBLE);
			view_managment_action_schedule_line.setVisibility(View.VISIBLE);
		}
		
		// The six rows and the back button all share this Activity as their listener, and onClick
		// tells them apart by view id.
		linearlayout_managment_action_modifydetail.setOnClickListener(this);// 完善活动信息
		linearlayout_managment_action_member_managment.setOnClickListener(this);// 成员管理
		linearlayout_managment_action_schedule.setOnClickListener(this);// 场次管理
		linearlayout_managment_action_message.setOnClickListener(this);// 消息管理
		linearlayout_managment_action_dissolution.setOnClickListener(this);// 解散活动
		linearlayout_managment_action_score.setOnClickListener(this);// 积分管理

		ib_managmentaction_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view id not listed below does nothing.
		switch (v.getId()) {
		case R.id.ib_managmentaction_left:
			finish();
			break;
		case R.id.linearlayout_managment_action_modifydetail:// 完善活动信息
			gotoEditActionActivity();
			break;
		case R.id.linearlayout_managment_action_member_managment:// 成员管理
			gotoMemberManagment();
			break;
		case R.id.linearlayout_managment_action_schedule:// 场次管理
			gotoActionScheduleGroupActivity();
			break;
		case R.id.linearlayout_managment_action_score:// 积分管理
			gotoActionScheduleGroupEditActivity();
			break;
		case R.id.linearlayout_managment_action_message:// 消息管理
			gotoActionNoticeActivity();
			break;
		case R.id.linearlayout_managment_action_dissolution:// 解散活动
			gotoDissolutionAction();
			break;
		}
	}

	/**
	 * Score management opens the group edit screen, with the full Bundle as its extras.
	 */
	private void gotoActionScheduleGroupEditActivity() {
		Intent intent = new Intent(activity, ActionScheduleGroupEditActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	private void gotoActionScheduleGroupActivity() {
		Intent intent = new Intent(activity, ActionScheduleGroupActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * 跳转到成员管理
	 */
	private void gotoMemberManagment() {
		Intent intent = new Intent(activity, ActionEntrantActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * 完善活动信息
	 */
	private void gotoEditActionActivity() {
		Intent intent = new Intent(activity, EditActionActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * 消息管理
	 */
	private void gotoActionNoticeActivity() {
		Intent intent = new Intent(activity, ActionNoticeActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}
	/**
	 * 解散活动
	 * 
	 */
	private void gotoDissolutionAction() {
		// Only the positive button starts the request. The dialog is cancelled after the request
		// has been queued.
		DialogHelper dh = new DialogHelper(activity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dissolutionAction();
				dialog.cancel();
			}
		});
		dh.show("确定解散活动吗？");
	}
	
	/**
	 * 调用接口以解散活动
	 */
	private void dissolutionAction() {
		// The loading popup is anchored to the avatar view, centred, with no offset.
		loadwindows.showAtLocation(imageView_managment_action_userhead_logo, Gravity.CENTER, 0, 0);
		// The stored login user supplies user_guid. The token is built in two steps: first from
		// the timestamp, then combined with user_guid. The timestamp is sent as well.
		LoginUserInfoDataBase loginUserInfoDataBase = LoginUserInfoDataBase.getInstance(activity);
		LoginUserInfo loginUserInfo = loginUserInfoDataBase.getUserInfo();
		HashMap<String, String> deteleMap = new HashMap<String, String>();
		deteleMap.put("actioncode", "activity_delete");
		deteleMap.put("user_guid", loginUserInfo.getUser_guid());
		deteleMap.put("activity_id", activity_id);
		String timeStamp = Tool.getTimeStamp();
		deteleMap.put("timestamp", timeStamp);
		String token = MessageTokenEncode.getTimeStampToken(timeStamp);
		deteleMap.put("token",
				MessageTokenEncode.getUserGuidToken(token, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(deteleMap,
				UrlUtil.URL_ACTIVITY, deleteResponseListener, errorListener);
	}

	/**
	 * Dismisses the loading popup before checking the result, so it closes on success and on
	 * failure. On success it shows a toast, broadcasts DISSOLUTION_ACTION to local receivers and
	 * finishes. Otherwise it reports the server's error code and message.
	 */
	Response.Listener<JSONObject> deleteResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			if (rh.isResponseOK()) {
				Toast.makeText(activity, R.string.tip_delete_action_success, Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.DISSOLUTION_ACTION");
				mLocalBroadcastManager.sendBroadcast(intent);
				finish();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * For a transport failure, the error is shown with an empty code and the Volley message, and
	 * then the popup is dismissed.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
		}
	};
}
