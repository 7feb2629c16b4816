/*
 * Shows the match schedule of one activity, one round at a time. getMatchList posts a signed
 * request, and its listener parses groups, rounds and matches into list. It flattens every round,
 * or an unscheduled group, into title_list and copies the chosen round's matches into round_list
 * for the ListView. The previous and next buttons and the bottom popup all move selectBottomIndex
 * through title_list and refill round_list the same way. A local broadcast triggers a fresh fetch,
 * and tapping a match opens its match_url in WebActivity.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.WebActivity;
import com.action.hzzq.sporter.adapter.ScheduleBottomAdapter;
import com.action.hzzq.sporter.adapter.ScheduleGroupAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.MatchGroupInfo;
import com.action.hzzq.sporter.model.MatchTitleInfo;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.action.hzzq.sporter.model.RoundInfo;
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
 * 赛程表Fragment
 */
public class ActionPagerAgendaFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private Activity activity;
	/**
	 * Read from the fragment arguments in onCreate and sent with every schedule request; it stays
	 * null when no arguments were given.
	 */
	private String activity_id;
	/**
	 * Fragment arguments, also handed to ScheduleGroupAdapter.
	 */
	private Bundle data;

	private LinearLayout linearLayout_actionpager_agenda_last, linearLayout_actionpager_agenda_center,
			linearLayout_actionpager_agenda_next;
	private TextView textView_actionpager_agenda_center;
	private RelativeLayout relativeLayout_actionpager_agenda_fragment_networkerror;
	private ListView listview_actionpager_agenda_fragment_list;

	/**
	 * Matches of the currently selected round; this list is given to ScheduleGroupAdapter, so
	 * every refill here is followed by notifyDataSetChanged.
	 */
	private ArrayList<RoundDataInfo> round_list = new ArrayList<RoundDataInfo>();
	private ScheduleGroupAdapter adapter;

	private LocalBroadcastManager mLocalBroadcastManager;// 广播管理器

	/**
	 * Parsed groups in response order; the group_index and round_index of a title point into this
	 * list and into that group's round data.
	 */
	private ArrayList<MatchGroupInfo> list = new ArrayList<MatchGroupInfo>();
	/**
	 * One entry per selectable round, in group-then-round order. A group whose round_data cannot
	 * be read gets an entry with round_index -1.
	 */
	private ArrayList<MatchTitleInfo> title_list = new ArrayList<MatchTitleInfo>();

	private PopupWindow bottomWindow;// 底部弹出式菜单
	private ScheduleBottomAdapter select_adapter;
	private ListView listView_select_agendabottom_list;
	private LinearLayout linearLayout_select_agendabottom_layout00, linearLayout_select_agendabottom_layout01;

	// 广播接收器
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This action refetches the whole schedule, which resets the selection to the last
			// title.
			if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_LIST")) {
				getMatchList();
			}
		}
	};

	Response.Listener<JSONObject> getMatchListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper responseHelper = new ResponseHelper(response);

			if (responseHelper.isResponseOK()) {
				// Cleared before parsing so a refetch replaces the data instead of appending to
				// it; a non-OK response leaves the previous schedule in place.
				list.clear();
				title_list.clear();
				try {
					JSONArray groupArray = responseHelper.getDataJsonArray();
					for (int i = 0; i < groupArray.length(); i++) {
						JSONObject groupObject = groupArray.getJSONObject(i);
						MatchGroupInfo matchGroupInfo = new MatchGroupInfo();
						matchGroupInfo.setGroup_id(groupObject.getString("group_id"));
						matchGroupInfo.setGroup_name(groupObject.getString("group_name"));

						try {
							JSONArray roundArray = groupObject.getJSONArray("round_data");
							for (int j = 0; j < roundArray.length(); j++) {
								JSONObject roundObject = roundArray.getJSONObject(j);
								RoundInfo roundInfo = new RoundInfo();
								roundInfo.setRound(roundObject.getString("round"));

								try {
									// A missing or malformed list is swallowed, so the round is
									// still added with whatever matches were parsed before the
									// failure, or with none if the key is absent.
									JSONArray dataArray = roundObject.getJSONArray("list");
									for (int k = 0; k < dataArray.length(); k++) {
										JSONObject dataObject = dataArray.getJSONObject(k);
										RoundDataInfo roundDataInfo = new RoundDataInfo();
										roundDataInfo.setMatch_id(dataObject.getString("match_id"));
										roundDataInfo.setMatch_home_guid(dataObject.getString("match_home_guid"));
										roundDataInfo.setMatch_home_name(dataObject.getString("match_home_name"));
										roundDataInfo.setMatch_home_logo(dataObject.getString("match_home_logo"));
										roundDataInfo.setMatch_url(dataObject.getString("match_url"));
										roundDataInfo.setMatch_away_guid(dataObject.getString("match_away_guid"));
										roundDataInfo.setMatch_away_name(dataObject.getString("match_away_name"));
										roundDataInfo.setMatch_away_logo(dataObject.getString("match_away_logo"));
										roundDataInfo.setMatch_time(dataObject.getString("match_time"));
										roundDataInfo.setMatch_address(dataObject.getString("match_address"));
										roundDataInfo.setWinner_guid(dataObject.getString("winner_guid"));
										roundDataInfo.setLoser_guid(dataObject.getString("loser_guid"));
										roundDataInfo.setIs_tie(dataObject.getString("is_tie"));
										roundDataInfo.setWinner_score(dataObject.getString("winner_score"));
										roundDataInfo.setLoser_score(dataObject.getString("loser_score"));

										roundInfo.getList().add(roundDataInfo);
									}
								} catch (JSONException e) {

								}

								MatchTitleInfo matchTitleInfo = new MatchTitleInfo();
								matchTitleInfo.setGroup_index(i);
								matchTitleInfo.setRound_index(j);
								// Round numbers shown to the user start at 1: j = 0 in group "A"
								// gives "A 第1轮".
								matchTitleInfo.setMatch_title(matchGroupInfo.getGroup_name() + " " + "第" + (j + 1) + "轮");

								matchGroupInfo.getRound_data().add(roundInfo);
								// The label is overwritten for every round, so after parsing it
								// holds the last title, which matches the default selection chosen
								// below.
								textView_actionpager_agenda_center.setText(matchTitleInfo.getMatch_title());

								title_list.add(matchTitleInfo);
							}
						} catch (JSONException e) {// 暂无安排
							// Reached when round_data is missing or unreadable. The -1 round_index
							// makes every selection path show an empty match list for this group.
							MatchTitleInfo matchTitleInfo = new MatchTitleInfo();
							matchTitleInfo.setGroup_index(i);
							matchTitleInfo.setRound_index(-1);
							matchTitleInfo.setMatch_title(matchGroupInfo.getGroup_name() + "暂无安排");

							textView_actionpager_agenda_center.setText(matchTitleInfo.getMatch_title());

							title_list.add(matchTitleInfo);
						}

						list.add(matchGroupInfo);
					}

					round_list.clear();

					int title_list_size = title_list.size();

					// With no titles at all, the error layout replaces the list.
					if (title_list_size == 0) {

						textView_actionpager_agenda_center.setText("无赛程");

						relativeLayout_actionpager_agenda_fragment_networkerror.setVisibility(View.VISIBLE);
						listview_actionpager_agenda_fragment_list.setVisibility(View.GONE);
					} else {
						relativeLayout_actionpager_agenda_fragment_networkerror.setVisibility(View.GONE);
						listview_actionpager_agenda_fragment_list.setVisibility(View.VISIBLE);

						// 默认显示最后一轮
						selectBottomIndex = title_list_size - 1;

						// Example: group A with two rounds and group B without round_data give
						// titles (0,0), (0,1) and (1,-1). The index becomes 2, so round_list stays
						// empty and the label reads "B暂无安排".
						int group = title_list.get(selectBottomIndex).getGroup_index();
						int round = title_list.get(selectBottomIndex).getRound_index();

						if (round != -1) {
							round_list.addAll(list.get(group).getRound_data().get(round).getList());
						}
					}

					// Runs in both branches, so an empty schedule also clears rows left over from
					// an earlier fetch.
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Server-reported failure: the error code and message come from the response.
				Tool.ShowError(activity, responseHelper.getErrorCode(), responseHelper.getErrorMessage());
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network or Volley failure: no server error code exists, so an empty code is passed
			// along with the Volley message.
			Tool.ShowError(activity, "", error.getMessage());
		}
	};
	/**
	 * Position in title_list of the displayed round. It is -1 until a response yields at least one
	 * title, and each such response sets it to the last title.
	 */
	private int selectBottomIndex = -1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		// Read here so that activity_id and data are ready before onActivityCreated builds the
		// adapter and sends the first request.
		data = getArguments();

		if (data != null) {
			activity_id = data.getString("activity_id");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without a parent; child views are looked up later in onActivityCreated.
		view = inflater.inflate(R.layout.fra_action_page_agenda, null);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		linearLayout_actionpager_agenda_last = (LinearLayout) view.findViewById(R.id.linearLayout_actionpager_agenda_last);
		linearLayout_actionpager_agenda_center = (LinearLayout) view.findViewById(R.id.linearLayout_actionpager_agenda_center);
		linearLayout_actionpager_agenda_next = (LinearLayout) view.findViewById(R.id.linearLayout_actionpager_agenda_next);
		textView_actionpager_agenda_center = (TextView) view.findViewById(R.id.textView_actionpager_agenda_center);
		relativeLayout_actionpager_agenda_fragment_networkerror = (RelativeLayout) view.findViewById(R.id.relativeLayout_actionpager_agenda_fragment_networkerror);
		listview_actionpager_agenda_fragment_list = (ListView) view.findViewById(R.id.listview_actionpager_agenda_fragment_list);

		adapter = new ScheduleGroupAdapter(activity, round_list,data);
		listview_actionpager_agenda_fragment_list.setAdapter(adapter);
		listview_actionpager_agenda_fragment_list.setOnItemClickListener(this);

		linearLayout_actionpager_agenda_last.setOnClickListener(this);
		linearLayout_actionpager_agenda_center.setOnClickListener(this);
		linearLayout_actionpager_agenda_next.setOnClickListener(this);

		// The receiver is registered after the first fetch and unregistered in onDestroyView, so
		// refresh broadcasts are handled only while this view exists.
		getMatchList();
		initIntentFilter();
	}

	/**
	 * 注册广播接收器
	 */
	private void initIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_LIST");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		// mLocalBroadcastManager is assigned only in initIntentFilter, so this check skips
		// unregistering when the view is destroyed before onActivityCreated ran.
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, WebActivity.class);
		// position indexes round_list, the list the adapter displays, so the URL belongs to the
		// tapped match of the selected round.
		intent.putExtra("url", round_list.get(position).getMatch_url());
		intent.putExtra("title", "比赛数据");
		startActivity(intent);
	}

	/**
	 * 获取赛程列表
	 */
	private void getMatchList() {
		// Reads the logged-in user, whose guid goes into both the request body and the token.
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		HashMap<String, String> postMap = new HashMap<String, String>();
		postMap.put("actioncode", "activity_match_list");
		postMap.put("user_guid", loginUserInfo.getUser_guid());
		postMap.put("activity_id", activity_id);

		String timestamp = Tool.getTimeStamp();
		postMap.put("timestamp", timestamp);
		// The token is derived in two steps, first from the timestamp and then combined with the
		// user guid. The same timestamp string is sent in the body next to it.
		String temp = MessageTokenEncode.getTimeStampToken(timestamp);
		String token = MessageTokenEncode.getUserGuidToken(temp, loginUserInfo.getUser_guid());
		postMap.put("token", token);
		// Asynchronous; the result arrives later in getMatchListListener or errorListener.
		VolleyQueue.getInstance(activity).onRequestPost(postMap, UrlUtil.URL_ACTIVITY, getMatchListListener, errorListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_actionpager_agenda_last:
				gotoLastAgenda();
				break;
			case R.id.linearLayout_actionpager_agenda_center:
				initBottomView();
				break;
			case R.id.linearLayout_actionpager_agenda_next:
				gotoNextAgenda();
				break;
			// Both areas around the popup list only close it without changing the selection.
			case R.id.linearLayout_select_agendabottom_layout00:// 关闭选择框
				bottomWindow.dismiss();
				break;
			case R.id.linearLayout_select_agendabottom_layout01:// 关闭选择框
				bottomWindow.dismiss();
				break;
		}
	}

	/**
	 * 下一轮赛程
	 */
	private void gotoNextAgenda() {
		// Zero or one title leaves no later round to move to. Otherwise the index advances one
		// step until the last title; for example, with 3 titles and index 2, only the toast
		// appears.
		if (title_list.size() == 0 || title_list.size() == 1) {
			Toast.makeText(activity, "已经到最后啦！", Toast.LENGTH_LONG).show();
		} else {
			if (selectBottomIndex + 1 < title_list.size()) {
				selectBottomIndex += 1;

				int group = title_list.get(selectBottomIndex).getGroup_index();
				int round = title_list.get(selectBottomIndex).getRound_index();

				textView_actionpager_agenda_center.setText(title_list.get(selectBottomIndex).getMatch_title());

				round_list.clear();

				// A -1 round_index marks a group with no schedule, so the list is left empty.
				if (round != -1) {
					round_list.addAll(list.get(group).getRound_data().get(round).getList());
				}

				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity, "已经到最后啦！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 上一轮赛程
	 */
	private void gotoLastAgenda() {
		// Mirror of gotoNextAgenda: it steps back one title at a time and stops at index 0.
		if (title_list.size() == 0 || title_list.size() == 1) {
			Toast.makeText(activity, "已经到最前啦！", Toast.LENGTH_LONG).show();
		} else {
			if (selectBottomIndex - 1 >= 0) {
				selectBottomIndex -= 1;

				int group = title_list.get(selectBottomIndex).getGroup_index();
				int round = title_list.get(selectBottomIndex).getRound_index();

				textView_actionpager_agenda_center.setText(title_list.get(selectBottomIndex).getMatch_title());

				round_list.clear();

				if (round != -1) {
					round_list.addAll(list.get(group).getRound_data().get(round).getList());
				}

				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity, "已经到最前啦！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 初始化底部弹层
	 */
	private void initBottomView() {
		// The popup is built once and then reused. The adapter shares title_list, so its height
		// and items are refreshed from title_list on every show.
		if (bottomWindow == null) {
			View view = activity.getLayoutInflater().inflate(R.layout.select_agenda_bottom_view, null, false);
			select_adapter = new ScheduleBottomAdapter(activity, title_list);

			listView_select_agendabottom_list = (ListView) view.findViewById(R.id.listView_select_agendabottom_list);
			listView_select_agendabottom_list.setAdapter(select_adapter);
			listView_select_agendabottom_list.setOnItemClickListener(listView_select_agendabottom_listener);

			linearLayout_select_agendabottom_layout00 = (LinearLayout) view.findViewById(R.id.linearLayout_select_agendabottom_layout00);
			linearLayout_select_agendabottom_layout01 = (LinearLayout) view.findViewById(R.id.linearLayout_select_agendabottom_layout01);

			linearLayout_select_agendabottom_layout00.setOnClickListener(this);
			linearLayout_select_agendabottom_layout01.setOnClickListener(this);

			// Starting height is 35 dip per title, capped at 175 dip for five rows. The setHeight
			// call below recomputes the same value before every show.
			int item_list_size = title_list.size() * 35;
			int showHeight;

			if (title_list.size() <= 5) {
				showHeight = Tool.dip2px(activity, item_list_size);
			} else {
				showHeight = Tool.dip2px(activity, 175);
			}

			bottomWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, showHeight);
			// With an empty background drawable set, outside touches dismiss the popup; focusable
			// also lets the back key close it.
			bottomWindow.setBackgroundDrawable(new BitmapDrawable());
			bottomWindow.setOutsideTouchable(true);
			bottomWindow.setFocusable(true);
		}

		// Recomputed on each show because a refetch can change the number of titles. For example,
		// 3 titles give 105 dip and 8 titles give 175 dip.
		bottomWindow.setHeight(Tool.dip2px(activity, Math.min(title_list.size(), 5) * 35));
		select_adapter.notifyDataSetChanged();

		// Anchored to the bottom edge of the window and raised by 42 dip.
		bottomWindow.showAtLocation(linearLayout_actionpager_agenda_center, Gravity.BOTTOM, 0, Tool.dip2px(activity, 42));
	}

	private AdapterView.OnItemClickListener listView_select_agendabottom_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Popup rows follow title_list order, so the tapped position becomes the selection
			// directly. The refill below works like the previous and next handlers.
			selectBottomIndex = position;

			textView_actionpager_agenda_center.setText(title_list.get(position).getMatch_title());
			bottomWindow.dismiss();

			int group = title_list.get(position).getGroup_index();
			int round = title_list.get(position).getRound_index();

			round_list.clear();

			if (round != -1) {

				round_list.addAll(list.get(group).getRound_data().get(round).getList());
			}

			adapter.notifyDataSetChanged();
		}
	};
}
