/*
 * Shows a team found by search, first from the launching intent's extras and then from the
 * server's team_detail reply, which overwrites those fields and sets has_action so joining is
 * allowed. Both paths feed the same string fields into initData, which paints the header, sets
 * what members and non-members see, and rebuilds the avatar grid. Join, leave and dissolve
 * requests are signed with a timestamp token chained with the user guid and posted to
 * UrlUtil.URL_TEAM. A granted join, or a successful leave or dissolve, writes the local teams
 * table and broadcasts a teams-list refresh. A local broadcast back into this screen reloads its
 * name, city and logo from that table.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ShowTeamsMembersAdapter;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.model.TeamMenbersInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.GrapeGridView;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 查看搜索到的对应的队伍的信息界面 **/
public class SearchTeamsMessageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shown and hidden together with the join row; both are hidden once the user is a member.
	 */
	private View view_teamsmessage_join_team;
	private TextView textview_teamsmessage_number;
	private TextView textView_teamsmessage_address;
	private TextView textView_teamsmessage_type_name;
	private TextView textview_teamsmessage_teamname;
	private GrapeGridView gridView_teamsmessage_showmembers;
	private SimpleDraweeView imageView_teamsmessage_teamsiamge;
	private LinearLayout linearLayout_teamsmessage_teamsmembers;
	private LinearLayout linearLayout_teamsmessage_join_team;
	private LinearLayout linearLayout_teamsmessage_pk;
	private LinearLayout linearLayout_teamsmessage_board;
	private LinearLayout linearLayout_teamsmessage_schedule;
	private LinearLayout linearLayout_teamsmessag_teamdetial;
	private LinearLayout linearLayout_teamsmessage_report;
	private LinearLayout ib_teamsmessage_left;
	/**
	 * One button serves two actions: its label and the dialog it opens both follow is_creator, and
	 * it is visible only to members.
	 */
	private Button button_teamsmessage_dissolution;

	private ShowTeamsMembersAdapter mAdapter;

	/**
	 * Backs the adapter; initMainMemberInfo clears and refills this same list instance, so the
	 * adapter keeps its reference and only needs notifyDataSetChanged after each rebuild.
	 */
	private List<TeamMenbersInfo> mTeamMenbersInfosList = new ArrayList<TeamMenbersInfo>();

	/**
	 * Created in initLoadingView, after the detail request is already sent; shown only while a
	 * leave or dissolve request is in flight.
	 */
	private LoadingDialog loadwindows;

	/**
	 * Read once in onCreate; its guid goes into every request and, with team_id, keys the local
	 * teams table.
	 */
	private LoginUserInfo loginUserInfo;

	private Activity mActivity;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * The team fields hold the string form that the intent or the server sends; the flags are
	 * compared with "1", so any other value, such as "0", counts as no.
	 */
	private String team_id; // 对应的队伍id
	private String team_name; // 对应的队伍name
	private String team_city; // 对应的队伍城市
	private String team_logo; // 对应的队伍图标
	private String team_sport_name; // 对应的队伍的运动
	private String is_creator; // 是否是队长
	private String is_members; // 是否是队员
	private String team_members_count; // 对应的队伍的人数
	/**
	 * JSON array text of member objects carrying user_guid and logo keys; initData parses it, and
	 * a granted join appends the user to it.
	 */
	private String team_members; // 对应的队伍的人员的头像信息
	private String team_intro; // 队伍介绍
	private String team_is_need2check; // 是否需要审核
	private String team_creator_guid;

	/*** 队伍信息已从接口加载，才允许加入队伍 ***/
	private boolean has_action = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teams_message);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
				.getUserInfo();
		Intent intent = getIntent();
		if (intent != null) {
			team_id = intent.getStringExtra("team_id");
			team_creator_guid = intent.getStringExtra("team_creator_guid");
			team_city = intent.getStringExtra("team_city");
			team_logo = intent.getStringExtra("team_logo");
			team_name = intent.getStringExtra("team_name");
			team_sport_name = intent.getStringExtra("team_sport_name");
			is_creator = intent.getStringExtra("is_creator");
			is_members = intent.getStringExtra("is_members");
			team_members_count = intent.getStringExtra("team_members_count");
			team_members = intent.getStringExtra("team_members");
			team_intro = intent.getStringExtra("team_intro");
			team_is_need2check = intent.getStringExtra("team_is_need2check");
		}
		// The receiver is registered before any request is sent, so edits saved elsewhere reach
		// this screen while it is open; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
		initView();
		initData();
		// Its reply calls initData again with server values, overwriting whatever the intent
		// supplied.
		getTeamsMessage();
		initLoadingView();
	}

	/****** 广播接收器，更新界面 ******/
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY")) {
				/**** 更新队伍信息界面 ****/
				TeamsInfo teamsInfo = TeamsInfoDataBase.getInstance(
						mActivity).getWithGuidAndTeamsInfo(
						loginUserInfo.getUser_guid(), team_id);
				team_name = teamsInfo.getTeam_name();
				team_city = teamsInfo.getTeam_city();
				team_logo = teamsInfo.getTeam_logo();
				team_intro = teamsInfo.getTeam_intro();
				team_is_need2check = teamsInfo.getTeam_is_need2check();
				
				textview_teamsmessage_teamname.setText(team_name);
				textView_teamsmessage_address.setText(team_city);
				imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo));
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	/**
	 * Inflates the waiting layout into a LoadingDialog; nothing is shown here.
	 */
	private void initLoadingView() {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, mActivity);
	}

	/**
	 * Paints every header field from the string fields, putting a placeholder text or image in
	 * place of an empty one, then sets member-dependent visibility and rebuilds the avatar grid.
	 * It runs once from onCreate with intent values and again after the detail reply.
	 */
	private void initData() {
		if (!TextUtils.isEmpty(team_name)) {
			textview_teamsmessage_teamname.setText(team_name);
		} else {
			textview_teamsmessage_teamname.setText("未知队名");
		}

		if (!TextUtils.isEmpty(team_logo)) {
			imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo));
		} else {
			imageView_teamsmessage_teamsiamge
					.setImageURI(Uri
							.parse("http://www.teamapp.example/app/img/avatar/no_user_head.png"));
		}

		if (!TextUtils.isEmpty(team_sport_name)) {
			textView_teamsmessage_type_name.setText(team_sport_name);
		} else {
			// An empty sport name falls back to a fixed sport label rather than to an unknown
			// marker.
			textView_teamsmessage_type_name.setText("篮球");
		}

		if (!TextUtils.isEmpty(team_city)) {
			textView_teamsmessage_address.setText(team_city);
		} else {
			textView_teamsmessage_address.setText("未知");
		}

		if (!TextUtils.isEmpty(team_members_count)) {
			// A count of "12" shows as 12人; an empty count shows 0人.
			textview_teamsmessage_number.setText(team_members_count + "人");
		} else {
			textview_teamsmessage_number.setText("0人");
		}

		// Precondition: is_members and is_creator must be present, since both are compared
		// directly. Members see the leave or dissolve button instead of the join row; non-members
		// see the join row and no button.
		if (is_members.equals("1")) {
			view_teamsmessage_join_team.setVisibility(View.GONE);
			linearLayout_teamsmessage_join_team.setVisibility(View.GONE);
			button_teamsmessage_dissolution.setVisibility(View.VISIBLE);
		} else {
			view_teamsmessage_join_team.setVisibility(View.VISIBLE);
			linearLayout_teamsmessage_join_team.setVisibility(View.VISIBLE);
			button_teamsmessage_dissolution.setVisibility(View.GONE);
		}

		// gotoDissolution branches on the same flag, so the label shown here always matches the
		// dialog the button opens.
		if (is_creator.equals("1")) {// 队长
			button_teamsmessage_dissolution.setText(getResources().getString(
					R.string.textview_teamdetial_new_dissolutionteam));
		} else {
			button_teamsmessage_dissolution.setText(getResources().getString(
					R.string.textview_teamdetial_new_exitteam));
		}
		// An empty member string skips the rebuild; malformed JSON is ignored and the grid keeps
		// its previous contents.
		if (!TextUtils.isEmpty(team_members)) {
			try {
				JSONArray jsonArray = new JSONArray(team_members);
				initMainMemberInfo(jsonArray);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
			}
		}
	}

	private void initView() {
		ib_teamsmessage_left = (LinearLayout) findViewById(R.id.ib_teamsmessage_left);

		view_teamsmessage_join_team = findViewById(R.id.view_teamsmessage_join_team);
		textview_teamsmessage_teamname = (TextView) findViewById(R.id.textview_teamsmessage_teamname);
		textView_teamsmessage_type_name = (TextView) findViewById(R.id.textView_teamsmessage_type_name);
		textView_teamsmessage_address = (TextView) findViewById(R.id.textView_teamsmessage_address);
		textview_teamsmessage_number = (TextView) findViewById(R.id.textview_teamsmessage_number);
		linearLayout_teamsmessage_teamsmembers = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_teamsmembers);
		linearLayout_teamsmessage_join_team = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_join_team);
		linearLayout_teamsmessage_pk = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_pk);
		linearLayout_teamsmessage_board = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_board);
		linearLayout_teamsmessage_schedule = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_schedule);
		linearLayout_teamsmessag_teamdetial = (LinearLayout) findViewById(R.id.linearLayout_teamsmessag_teamdetial);
		button_teamsmessage_dissolution = (Button) findViewById(R.id.button_teamsmessage_dissolution);
		imageView_teamsmessage_teamsiamge = (SimpleDraweeView) findViewById(R.id.imageView_teamsmessage_teamsiamge);
		gridView_teamsmessage_showmembers = (GrapeGridView) findViewById(R.id.gridView_teamsmessage_showmembers);
		linearLayout_teamsmessage_report = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_report);

		// The column count is the screen width converted by Tool.px2dip, divided by 55 with
		// integer division: 360 gives 6 columns, 411 gives 7.
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int screenWidth = Tool.px2dip(mActivity, widthPixels);
		int showLenght = screenWidth / 55;

		mAdapter = new ShowTeamsMembersAdapter(mActivity, mTeamMenbersInfosList);
		gridView_teamsmessage_showmembers.setAdapter(mAdapter);
		gridView_teamsmessage_showmembers.setNumColumns(showLenght);

		// The activity handles every click itself; onClick dispatches on the view id.
		linearLayout_teamsmessage_teamsmembers.setOnClickListener(this);
		ib_teamsmessage_left.setOnClickListener(this);
		linearLayout_teamsmessage_join_team.setOnClickListener(this);
		linearLayout_teamsmessage_board.setOnClickListener(this);
		linearLayout_teamsmessage_schedule.setOnClickListener(this);
		linearLayout_teamsmessag_teamdetial.setOnClickListener(this);
		button_teamsmessage_dissolution.setOnClickListener(this);
		linearLayout_teamsmessage_pk.setOnClickListener(this);
		linearLayout_teamsmessage_report.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_teamsmessage_left:
			finish();
			break;

		case R.id.linearLayout_teamsmessage_teamsmembers:
			gotoTeamsMembersAcitivity();
			break;

		case R.id.linearLayout_teamsmessage_join_team:
			gotoJoinTeam();
			break;

		case R.id.linearLayout_teamsmessage_pk:
			// This row always passes true, so a member's post is opened as a PK post.
			gotoIsPkPublishPostingActivity(true);
			break;

		case R.id.linearLayout_teamsmessage_board:
			gotoAllPostActivity();
			break;

		case R.id.linearLayout_teamsmessage_schedule:
			gotoTeamsScheduleActivity();
			break;

		case R.id.linearLayout_teamsmessag_teamdetial:
			gotoTeamsDetialActivity();
			break;

		case R.id.linearLayout_teamsmessage_report:
			gotoWebActivity();
			break;

		case R.id.button_teamsmessage_dissolution:
			gotoDissolution();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the team report page in WebActivity, with the team id appended as the last path
	 * segment of a fixed URL.
	 */
	private void gotoWebActivity() {
		Intent intent = new Intent(mActivity, WebActivity.class);
		intent.putExtra("title", "团队报告");
		intent.putExtra(
				"url",
				"http://www.teamapp.example/appweb/v2.1/web/index.php/report/team/aid/3/tid/"
						+ team_id);
		startActivity(intent);
	}

	/**
	 * The extras sent here are named is_member and is_leader, unlike the is_members and is_creator
	 * keys this screen reads from its own intent.
	 */
	private void gotoTeamsScheduleActivity() {
		Intent intent = new Intent(mActivity, TeamsScheduleActivity.class);
		intent.putExtra("team_id", team_id);
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		startActivity(intent);
	}

	/**
	 * Captains get the dissolve dialog and everyone else the leave dialog; the button is only
	 * visible to members, as set in initData.
	 */
	private void gotoDissolution() {
		if (is_creator.equals("1")) {// 队长
			dissolveTeamDialog();
		} else {
			goOurTeamDialog();
		}
	}

	/******** 退出我们的队伍 *********************/
	private void goOurTeamDialog() {
		// The leave request is sent only from the positive button; closing the dialog any other
		// way sends nothing.
		DialogHelper dh = new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getOutTeam();
				dialog.cancel();
			}
		});
		dh.show("确定退出团队？");
	}

	/******** 解散队伍的对话框 *********************/
	private void dissolveTeamDialog() {
		DialogHelper dh = new DialogHelper(mActivity);
		dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dissolveTeam();
				dialog.cancel();
			}
		});
		dh.show("确定解散团队？");
	}

	/**
	 * Joining needs the detail reply to have arrived first; until then a click only shows the
	 * network-error toast and sends nothing.
	 */
	private void gotoJoinTeam() {
		if (has_action) {
			applyJoinTeam();
		} else {
			Toast.makeText(mActivity, R.string.pull_to_refresh_network_error,
					Toast.LENGTH_LONG).show();
		}
	}

	private void gotoTeamsDetialActivity() {
		// Captains go to the editable details screen with three extras; everyone else goes to the
		// search details screen with every team field this activity holds except team_members.
		if (is_creator.equals("1")) {// 队长
			Intent intent = new Intent(mActivity, TeamsDetialActivity.class);
			intent.putExtra("team_id", team_id);
			intent.putExtra("is_member", is_members);
			intent.putExtra("is_leader", is_creator);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, SearchTeamsDetialActivity.class);
			intent.putExtra("team_id", team_id);
			intent.putExtra("team_creator_guid", team_creator_guid);
			intent.putExtra("team_city", team_city);
			intent.putExtra("team_logo", team_logo);
			intent.putExtra("team_name", team_name);
			intent.putExtra("team_sport_name", team_sport_name);
			intent.putExtra("is_creator", is_creator);
			intent.putExtra("is_members", is_members);
			intent.putExtra("team_members_count", team_members_count);
			intent.putExtra("team_intro", team_intro);
			intent.putExtra("team_is_need2check", team_is_need2check);
			startActivity(intent);
		}

	}

	/***** 团队留言板 ********/
	private void gotoAllPostActivity() {
		Intent intent = new Intent(mActivity, AllPostActivity.class);
		intent.putExtra("team_id", team_id);
		intent.putExtra("is_member", is_members);
		intent.putExtra("is_leader", is_creator);
		startActivity(intent);
	}

	private void gotoIsPkPublishPostingActivity(boolean isPkPost) {
		// Members open the PK posting screen for their own team; non-members open the action
		// publishing screen with this team's id passed as pk_team_id.
		if (is_members.equals("1")) {
			Intent intent = new Intent(mActivity, PublishPostingActivity.class);
			intent.putExtra("team_id", team_id);
			intent.putExtra("is_pk_post", isPkPost ? "1" : "0");
			intent.putExtra("is_member", is_members);
			intent.putExtra("is_leader", is_creator);
			intent.putExtra("title",
					getResources().getString(R.string.app_postingActivity_pk));
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, PublishActionActivity.class);
			intent.putExtra("pk_team_id", team_id);
			startActivity(intent);
		}
	}

	private void gotoTeamsMembersAcitivity() {
		Intent intent = new Intent(mActivity, TeamsMembersAcitivity.class);
		intent.putExtra("team_creator_guid", team_creator_guid);
		intent.putExtra("team_id", team_id);
		startActivity(intent);
	}

	/***** 接口数据 ********/
	private void getTeamsMessage() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_detail");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);

		String timeStampToken = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStampToken);
		String timeToken = MessageTokenEncode
				.getTimeStampToken(timeStampToken);
		String userToken = MessageTokenEncode.getUserGuidToken(timeToken,
				loginUserInfo.getUser_guid());
		hashMap.put("token", userToken);

		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_TEAM, getTeamsMessageResponseListener,
				getTeamsMessageErrorListener);
	}

	/**
	 * Takes the first object of the data array, marks the team as loaded, replaces every team
	 * field with the server's, serializes the member array back to text and repaints through
	 * initData. has_action is set before any key is read, so if a key is missing it stays true;
	 * the JSONException is only logged, fields read before that key keep their new values, and
	 * initData is not called.
	 */
	Response.Listener<JSONObject> getTeamsMessageResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonObject) {
			ResponseHelper rh = new ResponseHelper(jsonObject);
			if (rh.isResponseOK()) {
				try {
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					has_action = true;
					team_name = jo.getString("team_name");
					team_creator_guid = jo.getString("creator_guid");
					team_city = jo.getString("team_city");
					team_logo = jo.getString("team_logo");
					team_sport_name = jo.getString("team_sport_name");
					is_creator = jo.getString("is_creator");
					is_members = jo.getString("is_members");
					team_members_count = jo.getString("team_members_count");

					team_intro = jo.getString("team_intro");
					team_is_need2check = jo.getString("team_is_need2check");

					JSONArray memberList = jo.getJSONArray("team_members");
					team_members = memberList.toString();
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Network failures here show nothing, and has_action keeps its current value, so joining stays
	 * blocked until a reply has been parsed.
	 */
	Response.ErrorListener getTeamsMessageErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**** 队员的头像数据 ****/
	private void initMainMemberInfo(JSONArray memberList) {
		try {
			mTeamMenbersInfosList.clear();
			for (int i = 0; i < memberList.length(); i++) {
				JSONObject teamJo = memberList.getJSONObject(i);
				TeamMenbersInfo teamMenbersInfo = new TeamMenbersInfo();
				teamMenbersInfo.setUser_guid(teamJo.getString("user_guid"));
				teamMenbersInfo.setUser_logo(teamJo.getString("logo"));
				mTeamMenbersInfosList.add(teamMenbersInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/****** 加入队伍 ********/
	private void applyJoinTeam() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("actioncode", "team_member_application");
		map.put("user_guid", loginUserInfo.getUser_guid());
		map.put("team_id", team_id);

		String timeStampString = Tool.getTimeStamp();
		map.put("timestamp", timeStampString);

		String token = MessageTokenEncode.getTimeStampToken(timeStampString);

		token = MessageTokenEncode.getUserGuidToken(token,
				loginUserInfo.getUser_guid());
		map.put("token", token);

		VolleyQueue.getInstance(mActivity).onRequestPost(map, UrlUtil.URL_TEAM,
				applyJoinTeamResponseListener, applyJoinTeamErrorListener);
	}

	/**
	 * An apply_return of "1" means the user is in at once: the screen switches to member mode with
	 * the leave label, the user's avatar is appended, a local TeamsInfo row is saved and the teams
	 * list is told to refresh. "2" only shows the review toast, and any other value does nothing.
	 */
	Response.Listener<JSONObject> applyJoinTeamResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonObject) {
			ResponseHelper rh = new ResponseHelper(jsonObject);
			if (rh.isResponseOK()) {
				try {
					JSONObject jsonObject2 = rh.getDataJsonArray()
							.getJSONObject(0);
					String apply_return = jsonObject2
							.getString("apply_return");
					if (apply_return.equals("1")) {
						is_members = "1";
						view_teamsmessage_join_team.setVisibility(View.GONE);
						linearLayout_teamsmessage_join_team
								.setVisibility(View.GONE);
						button_teamsmessage_dissolution
								.setVisibility(View.VISIBLE);
						// The user has just joined, so the label is always the leave text;
						// is_creator is left unchanged.
						button_teamsmessage_dissolution
								.setText(getResources()
										.getString(
												R.string.textview_teamdetial_new_exitteam));

						try {
							TeamMenbersInfo teamMenbersInfo = new TeamMenbersInfo();
							teamMenbersInfo.setUser_guid(loginUserInfo
									.getUser_guid());
							teamMenbersInfo.setUser_logo(loginUserInfo
									.getLogo());

							Gson gson = new Gson();
							// Appends the user by turning the closing bracket into a comma and
							// adding it back after the new object, so [{a}] becomes [{a},{new}].
							// initMainMemberInfo then reads user_guid and logo from every element,
							// including this one.
							team_members = team_members.replace("]", ",")
									+ gson.toJson(teamMenbersInfo) + "]";
							JSONArray jsonArray = new JSONArray(team_members);
							initMainMemberInfo(jsonArray);
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The saved row marks the user as a plain member; the member count is
						// stored as last known and is not incremented.
						TeamsInfo teamsInfo = new TeamsInfo();
						teamsInfo.setUser_guid(loginUserInfo.getUser_guid());
						teamsInfo.setTeam_city(team_city);
						teamsInfo.setTeam_id(team_id);
						teamsInfo.setTeam_logo(team_logo);
						teamsInfo.setTeam_name(team_name);
						teamsInfo.setTeam_creator_guid(team_creator_guid);
						teamsInfo.setTeam_sport_name(team_sport_name);
						teamsInfo.setIs_creator("0");
						teamsInfo.setIs_members("1");
						teamsInfo.setTeam_members_count(team_members_count);
						teamsInfo.setTeam_members(team_members);
						teamsInfo.setTeam_is_need2check(team_is_need2check);
						teamsInfo.setTeam_intro(team_intro);

						// The sort letter is the upper-cased first character of the string
						// getSelling returns for the team name; anything outside A-Z becomes #, so
						// "lanqiu" gives L and "3v3" gives #.
						CharacterParser characterParser = CharacterParser
								.getInstance();
						String pinyin = characterParser.getSelling(teamsInfo
								.getTeam_name());
						String sortString = pinyin.substring(0, 1)
								.toUpperCase();

						if (sortString.matches("[A-Z]")) {
							teamsInfo.setSortLetters(sortString.toUpperCase());
						} else {
							teamsInfo.setSortLetters("#");
						}
						teamsInfo.setAdd_timestamp(Tool.getTime());
						TeamsInfoDataBase.getInstance(mActivity).add(teamsInfo);

						// Broadcast only after the row is written, so the teams list reloads with
						// the new team in it.
						Intent intent = new Intent();
						intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
						mLocalBroadcastManager.sendBroadcast(intent);

						Toast.makeText(mActivity,
								R.string.tip_the_through,
								Toast.LENGTH_LONG).show();
					} else if (apply_return.equals("2")) {
						Toast.makeText(mActivity,
								R.string.tip_the_reviewing,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Join failures are reported with an empty error code and Volley's message.
	 */
	Response.ErrorListener applyJoinTeamErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

	/*** 解散队伍 ****/
	private void dissolveTeam() {
		loadwindows.showAtLocation(button_teamsmessage_dissolution,
				Gravity.CENTER, 0, 0);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_delete");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);

		String timeStampToken = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStampToken);
		String timeToken = MessageTokenEncode
				.getTimeStampToken(timeStampToken);
		String userToken = MessageTokenEncode.getUserGuidToken(timeToken,
				loginUserInfo.getUser_guid());
		hashMap.put("token", userToken);

		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_TEAM, dissolveTeamResponseListener,
				dissolveTeamErrorListener);
	}

	/**
	 * On success it removes this user's local row for the team, broadcasts the teams-list refresh
	 * and closes the screen; on a server error the screen stays open with the error shown.
	 */
	Response.Listener<JSONObject> dissolveTeamResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject responseObject) {
			ResponseHelper rh = new ResponseHelper(responseObject);
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			if (rh.isResponseOK()) {
				Toast.makeText(mActivity, R.string.tip_dissolution_of_team_success,
						Toast.LENGTH_LONG).show();
				TeamsInfoDataBase.getInstance(mActivity)
						.deleteWiteUserGuidAndTeamId(
								loginUserInfo.getUser_guid(), team_id);

				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
				mLocalBroadcastManager.sendBroadcast(intent);
				finish();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Dismisses only when the dialog exists and is still showing, then reports the failure with an
	 * empty error code.
	 */
	Response.ErrorListener dissolveTeamErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ShowError("", error.getMessage());
		}
	};

	/**** 退出队伍 ****/
	private void getOutTeam() {
		loadwindows.showAtLocation(button_teamsmessage_dissolution,
				Gravity.CENTER, 0, 0);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "team_member_leave");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("team_id", team_id);

		String timeStampToken = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStampToken);
		String timeToken = MessageTokenEncode
				.getTimeStampToken(timeStampToken);
		String userToken = MessageTokenEncode.getUserGuidToken(timeToken,
				loginUserInfo.getUser_guid());
		hashMap.put("token", userToken);

		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
				UrlUtil.URL_TEAM, getOutTeamResponseListener,
				getOutTeamTeamErrorListener);
	}

	/**
	 * Leaving drops the local row just as dissolving does, since the table is keyed by user guid
	 * and team id.
	 */
	Response.Listener<JSONObject> getOutTeamResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject responseObject) {
			ResponseHelper rh = new ResponseHelper(responseObject);
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			if (rh.isResponseOK()) {
				Toast.makeText(mActivity, R.string.tip_get_our_team_success,
						Toast.LENGTH_LONG).show();
				TeamsInfoDataBase.getInstance(mActivity)
						.deleteWiteUserGuidAndTeamId(
								loginUserInfo.getUser_guid(), team_id);

				Intent intent = new Intent();
				intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
				mLocalBroadcastManager.sendBroadcast(intent);
				finish();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Handles failures the same way as dissolveTeamErrorListener: the dialog closes and the screen
	 * stays open.
	 */
	Response.ErrorListener getOutTeamTeamErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadwindows != null && loadwindows.isShowing()) {
				loadwindows.dismiss();
			}
			ShowError("", error.getMessage());
		}
	};
}
