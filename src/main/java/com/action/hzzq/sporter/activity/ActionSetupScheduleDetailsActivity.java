/*
 * Builds a group's schedule as rounds of matches and submits it for the group_id passed in.
 * round_data holds one RoundInfo per round and title_list holds the matching title at the same
 * index. round_list is the current round's matches that back the list adapter. The bottom bar
 * moves between rounds or opens a popup picker, and the footer icon appends an empty match. The
 * right button checks every match in every round, serializes round_data with Gson and posts it.
 * roundIndex picks the round on display, and every navigation path reloads round_list from
 * round_data and notifies the adapter.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.AddScheduleGroupAdapter;
import com.action.hzzq.sporter.adapter.ScheduleBottomAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.MatchTitleInfo;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.action.hzzq.sporter.model.RoundInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSetupScheduleDetailsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The value of msg.what that the handler treats as "remove the match at arg1 from the current
	 * round"; the handler is passed to the adapter.
	 */
	private static final int REMOVE_MODEL = 101; // 移除信息 的标记

	private Activity activity;
	private LoginUserInfo loginUserInfo;
	private ListView listview_schedule_agenda_list;
	private LinearLayout linearLayout_schedule_agenda_last, linearLayout_schedule_agenda_center,
			linearLayout_schedule_agenda_next, ib_editscheduledetails_right, ib_editscheduledetails_left;
	private TextView textView_schedule_agenda_last, textView_schedule_agenda_center,
			textView_schedule_agenda_next;

	private AddScheduleGroupAdapter adapter;
	private ScheduleBottomAdapter select_adapter;
	private PopupWindow topWindow;
	/**
	 * The displayed copy of the current round's matches. A change to a round must reach both this
	 * list and round_data to stay consistent.
	 */
	private ArrayList<RoundDataInfo> round_list = new ArrayList<RoundDataInfo>();
	private ArrayList<RoundInfo> round_data = new ArrayList<RoundInfo>(); // 轮次
	/**
	 * Parallel to round_data: index i in both lists describes the same round, and initRound
	 * appends to both together.
	 */
	private ArrayList<MatchTitleInfo> title_list = new ArrayList<MatchTitleInfo>(); // 轮次标题信息(约赛日程底部)

	/**
	 * Index into round_data and title_list of the round on display; it starts at 0 for the first
	 * round.
	 */
	private int roundIndex = 0;

	/** 底部弹框 */
	private LinearLayout linearLayout_select_agendabottom_layout00, linearLayout_select_agendabottom_layout01;
	private ListView listView_select_agendabottom_list;

	// 接收从上一个页面传递过来的信息
	private Bundle data;

	/** 约赛总数据编辑 */
	private String activity_id, group_id;

	private LoadingDialog loadwindows;

	/** 初始化轮次 */
	private void initRound() {
		// 创建当前轮次标题头
		MatchTitleInfo matchtitle = new MatchTitleInfo();
		// Appends a new round at roundIndex, so callers must first set roundIndex to
		// title_list.size() for get(roundIndex) below to read the round just added. Example: with
		// one round, gotoNextRound raises roundIndex to 1, and this adds the title "第2轮" and a
		// RoundInfo with round "2", then shows that round.
		matchtitle.setGroup_index(0);
		matchtitle.setRound_index(roundIndex);
		matchtitle.setMatch_title("第" + (roundIndex + 1) + "轮");
		textView_schedule_agenda_center.setText(matchtitle.getMatch_title());
		textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_tail);
		title_list.add(matchtitle);
		
		RoundInfo roundinfo = new RoundInfo();
		roundinfo.setRound(String.valueOf(roundIndex + 1));
		round_data.add(roundinfo);

		round_list.clear();
		round_list.addAll(round_data.get(roundIndex).getList());
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Inflated once and reused: gotoUpdate shows it, and both network listeners dismiss it.
	 */
	private void initLoadingView() {
		View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadwindows = new LoadingDialog(view, activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setup_schedule_details);
		this.activity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();

		// 接收从上一个页面传递过来的信息
		data = getIntent().getExtras();
		if (data != null) {
			activity_id = data.getString("activity_id");
			// group_id comes from the details-screen launch, which put it next to the forwarded
			// extras.
			group_id = getIntent().getStringExtra("group_id");
		}

		// initView must run first because it builds the adapter and text views that initRound
		// uses.
		initView();
		initLoadingView();
	}

	private ImageView imageView_add_schedule_icon;

	private void initView() {
		ib_editscheduledetails_right = (LinearLayout) findViewById(R.id.ib_editscheduledetails_right);
		ib_editscheduledetails_left = (LinearLayout) findViewById(R.id.ib_editscheduledetails_left);

		linearLayout_schedule_agenda_last = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_last);
		linearLayout_schedule_agenda_center = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_center);
		linearLayout_schedule_agenda_next = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_next);

		textView_schedule_agenda_last = (TextView) findViewById(R.id.textView_schedule_agenda_last);
		textView_schedule_agenda_center = (TextView) findViewById(R.id.textView_schedule_agenda_center);
		textView_schedule_agenda_next = (TextView) findViewById(R.id.textView_schedule_agenda_next);

		listview_schedule_agenda_list = (ListView) findViewById(R.id.listview_schedule_agenda_list);

		// The adapter gets the round_list reference, so clearing and refilling that list and
		// calling notifyDataSetChanged is how a different round is shown.
		adapter = new AddScheduleGroupAdapter(activity, activity, round_list, activity_id,handler);
		View footerView = getLayoutInflater().inflate(R.layout.add_schedule_bottom, null);
		imageView_add_schedule_icon = (ImageView) footerView.findViewById(R.id.imageView_add_schedule_icon);

		// The footer is added as not selectable; taps reach only its add icon, which has its own
		// click listener.
		listview_schedule_agenda_list.addFooterView(footerView, null, false);
		listview_schedule_agenda_list.setAdapter(adapter);
		listview_schedule_agenda_list.setOnItemClickListener(this);

		linearLayout_schedule_agenda_last.setOnClickListener(this);
		linearLayout_schedule_agenda_center.setOnClickListener(this);
		linearLayout_schedule_agenda_next.setOnClickListener(this);
		imageView_add_schedule_icon.setOnClickListener(this);
		ib_editscheduledetails_right.setOnClickListener(this);
		ib_editscheduledetails_left.setOnClickListener(this);
		
		initRound(); // 轮次初始化
	}

	/** 检查所有轮次数据 */
	private boolean checkPostMessage() {
		// Every match of every round needs an address, time, home guid and away guid. A round with
		// no matches passes this check.
		for (int i = 0; i < round_data.size(); i++) {
			ArrayList<RoundDataInfo> round_datas_list = round_data.get(i).getList();
			for (int j = 0; j < round_datas_list.size(); j++) {
				if (TextUtils.isEmpty(round_datas_list.get(j).getMatch_address())
						|| TextUtils.isEmpty(round_datas_list.get(j).getMatch_time())
						|| TextUtils.isEmpty(round_datas_list.get(j).getMatch_home_guid())
						|| TextUtils.isEmpty(round_datas_list.get(j).getMatch_away_guid()))
					return false;
			}
		}

		return true;
	}
	
	/**
	 * A REMOVE_MODEL message removes index arg1 from round_data's current round; arg1 must be a
	 * valid index in that round's list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) { // 根据标记，删除行
			case REMOVE_MODEL:
				int currentPosition = msg.arg1;
				round_data.get(roundIndex).getList()
						.remove(currentPosition);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_editscheduledetails_right:
			gotoUpdate();
			break;
		case R.id.ib_editscheduledetails_left:
			finish();
			break;
		case R.id.linearLayout_schedule_agenda_last:
			gotoLastRound();
			break;
		case R.id.linearLayout_schedule_agenda_center:
			initTopView();
			break;
		case R.id.linearLayout_schedule_agenda_next:
			gotoNextRound();
			break;
		case R.id.imageView_add_schedule_icon:
			addRound();
			break;
		}
	}

	/** 完成后更新比赛 */
	private void gotoUpdate() {
		//加载动画
		loadwindows.showAtLocation(linearLayout_schedule_agenda_last,Gravity.CENTER, 0, 0);
		
		// The loading dialog is already showing; on the failed-check path it is dismissed right
		// here, and otherwise the response listeners dismiss it.
		boolean postable = checkPostMessage();
		if (postable) {
			try {
				addManage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, "比赛资料填写不完整，请填写完整", Toast.LENGTH_LONG).show();
			loadwindows.dismiss();
		}
	}

	/** 下一轮 */
	private void gotoNextRound() {
		// Counts the matches of the round on display; a round with no matches cannot move on.
		int roundinfo_size = round_list.size();
		if (roundinfo_size == 0) {
			Toast.makeText(activity, "该轮次没有比赛，无法新增轮次", Toast.LENGTH_LONG).show();
		} else {
			if (roundIndex == roundinfo_size - 1 &&
					(TextUtils.isEmpty(round_list.get(roundinfo_size-1).getMatch_address())
					|| TextUtils.isEmpty(round_list.get(roundinfo_size-1).getMatch_time())
					|| TextUtils.isEmpty(round_list.get(roundinfo_size-1).getMatch_home_guid())
					|| TextUtils.isEmpty(round_list.get(roundinfo_size-1).getMatch_away_guid()))) {
				Toast.makeText(activity, "比赛资料填写不完整，无法新增轮次", Toast.LENGTH_LONG).show();
			} else {
				// Moves to a later round that already exists. Example: with two rounds at index 0,
				// roundIndex becomes 1, which equals size minus one, so the label switches to the
				// tail text.
				if (roundIndex + 1 < title_list.size()) {
					roundIndex++;
					textView_schedule_agenda_center.setText(title_list.get(roundIndex).getMatch_title());
					
					//如果是尾轮
					if((roundIndex + 1) == title_list.size()){
						textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_tail);
					}

					round_list.clear();
					round_list.addAll(round_data.get(roundIndex).getList());
					adapter.notifyDataSetChanged();
				}

				else {
					// roundIndex now equals title_list.size(), which is the position where
					// initRound appends the new round.
					roundIndex++;
					initRound();
				}
			}
		}
	}

	private void addRound() {
		int round_list_size = round_list.size();
		// Only the last match of the current round must be complete; an empty round accepts its
		// first match without a check.
		if (round_list_size != 0) {
			if (TextUtils.isEmpty(round_list.get(round_list_size - 1).getMatch_address())
					|| TextUtils.isEmpty(round_list.get(round_list_size - 1).getMatch_time())
					|| TextUtils.isEmpty(round_list.get(round_list_size - 1).getMatch_home_guid())
					|| TextUtils.isEmpty(round_list.get(round_list_size - 1).getMatch_away_guid())) {
				Toast.makeText(activity, "比赛资料填写不完整，无法新增比赛", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// 输入完整，添加一项
		RoundDataInfo round_data_info = new RoundDataInfo();
		// The same instance is added to round_data and round_list, so fields the adapter fills on
		// the displayed item are also in the data that gets submitted.
		round_data.get(roundIndex).getList().add(round_data_info);
		round_list.add(round_data_info);
		adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener listView_select_agendatop_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes title_list directly, because the picker adapter is built over
			// title_list.
			roundIndex = position;
			if(roundIndex == (title_list.size()-1)){
				textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_tail);
			}else{
				textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);
			}
			textView_schedule_agenda_center.setText(title_list.get(position).getMatch_title());

			round_list.clear();
			round_list.addAll(round_data.get(roundIndex).getList());
			adapter.notifyDataSetChanged();

			topWindow.dismiss();
		}
	};

	private void initTopView() {
		View vi = activity.getLayoutInflater().inflate(R.layout.select_agenda_bottom_view, null, false);

		select_adapter = new ScheduleBottomAdapter(activity, title_list);
		listView_select_agendabottom_list = (ListView) vi.findViewById(R.id.listView_select_agendabottom_list);
		listView_select_agendabottom_list.setAdapter(select_adapter);
		listView_select_agendabottom_list.setOnItemClickListener(listView_select_agendatop_listener);

		linearLayout_select_agendabottom_layout00 = (LinearLayout) vi
				.findViewById(R.id.linearLayout_select_agendabottom_layout00);
		linearLayout_select_agendabottom_layout01 = (LinearLayout) vi
				.findViewById(R.id.linearLayout_select_agendabottom_layout01);

		linearLayout_select_agendabottom_layout00.setOnClickListener(this);
		linearLayout_select_agendabottom_layout01.setOnClickListener(this);

		// 35dp per round, capped at five rows. Example: 3 rounds gives 105dp, and 8 rounds gives
		// 175dp.
		int height = 0;
		if (title_list.size() <= 5)
			height = Tool.dip2px(activity, title_list.size() * 35);
		else
			height = Tool.dip2px(activity, 175);

		topWindow = new PopupWindow(vi, LayoutParams.MATCH_PARENT, height);
		// A background drawable together with outside touchable lets a tap outside the popup
		// dismiss it.
		topWindow.setBackgroundDrawable(new BitmapDrawable());
		topWindow.setOutsideTouchable(true);
		topWindow.setFocusable(true);
		topWindow.showAsDropDown(linearLayout_schedule_agenda_center, 0, Tool.dip2px(activity, 5));
	}

	/** 上一轮 */
	private void gotoLastRound() {
		// With a single round there is nowhere to go back to, so only a toast is shown.
		if (title_list.size() == 1) {
			Toast.makeText(activity, "已经到最后啦！", Toast.LENGTH_LONG).show();
		} else {
			if (roundIndex - 1 >= 0) {
				roundIndex--;
				textView_schedule_agenda_center.setText(title_list.get(roundIndex).getMatch_title());
				textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);

				round_list.clear();
				round_list.addAll(round_data.get(roundIndex).getList());
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity, "已经到最前啦！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Row taps are ignored; matches are edited inside the adapter's rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** 提交约赛数据（轮次数据经 Gson 序列化） */
	private void addManage() throws JSONException {
		HashMap<String, Object> memberListMap = new HashMap<String, Object>();
		memberListMap.put("actioncode", "activity_match_manage");
		memberListMap.put("user_guid", loginUserInfo.getUser_guid());
		memberListMap.put("group_id", group_id);

		Gson gson = new Gson();
		// round_data is serialized as a whole and parsed into a JSONArray, so the request carries
		// a nested array rather than a JSON string.
		String json = gson.toJson(round_data);
		memberListMap.put("round_data", new JSONArray(json));

		String timeStamp = Tool.getTimeStamp();
		memberListMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// 加用户guid
		memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		
		// Uses the Object-valued post because one parameter is a JSONArray, unlike the String map
		// in the group-creation request.
		VolleyQueue.getInstance(activity).onRequestPostObject(memberListMap, UrlUtil.URL_ACTIVITY, addManageListener,
				errorListener);
	}

	/** 设置约赛网络请求监听 */
	Response.Listener<JSONObject> addManageListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			// Dismissed before the result is checked, so the loading dialog closes on both the
			// success path and the server-error path.
			loadwindows.dismiss();
			if (rh.isResponseOK()) {
				// The same two refresh broadcasts as after group creation, sent only when the
				// schedule is accepted.
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.action.hzzq.UPDATE_ACTION_MATCH_LIST"));
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_LIST"));
				finish();
			} else {
				((BaseActivity) activity).ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Closes the loading dialog shown by gotoUpdate when the request fails at the network
			// level.
			loadwindows.dismiss();
			((BaseActivity) activity).ShowError("", error.getMessage());
		}
	};
}
