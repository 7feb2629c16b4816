/*
 * Lists the match groups of one sports activity under a banner filled from the launch extras, and
 * opens EditScoreScheduleDetailsActivity for a tapped group. onCreate reads the extras, registers
 * a local receiver for the match-list update action, builds the views and posts a signed request.
 * That request's listener rebuilds the shared list in place and notifies the adapter. The update
 * broadcast repeats the request while the screen lives, and onDestroy unregisters the receiver. No
 * header row is added, so row positions equal list indices and there is no entry to the setup
 * screen.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.SelectGroupAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.MatchGroupInfo;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.action.hzzq.sporter.model.RoundInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动赛事分组编辑
 */
public class ActionScheduleGroupEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used as the Context for intents, the adapter, the broadcast manager and the request queue.
     */
    private Activity activity;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LoginUserInfo loginUserInfo;
    private LinearLayout ib_actionschedule_left;
    private SimpleDraweeView imageView_selectgrounpschedule_background, imageView_selectgrounpschedule_userhead_logo;
    private TextView textView_selectgrounpschedule_tite;
    private ListView listView_selectgrounpschedule_list;
    private SelectGroupAdapter adapter;

    /**
     * Copied from the launch extras in onCreate; they remain null when no extras were passed.
     */
    private String activity_id, creator_logo,
            activity_name, activity_logo;
    /**
     * Shared with the adapter; the response listener clears and refills this same instance so the
     * adapter sees the new rows.
     */
    private ArrayList<MatchGroupInfo> list = new ArrayList<>();
    /**
     * Kept whole so every launch extra can be forwarded to the detail screen.
     */
    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with ActionScheduleGroupActivity, but this screen adds no header row.
        setContentView(R.layout.act_action_schedule_group);
        activity = ActionScheduleGroupEditActivity.this;

        // Read once; getMatchList signs each request, including refreshes, with this user's guid.
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        data = getIntent().getExtras();
        if (data != null) {
            activity_id = data.getString("activity_id");
            creator_logo = data.getString("creator_logo");
            activity_name = data.getString("activity_name");
            activity_logo = data.getString("activity_logo");
        }
        // Registered through LocalBroadcastManager before the first fetch, so only in-process
        // broadcasts trigger a refresh.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        // initView runs first because it reads the extras fields for the banner and creates the
        // adapter the response listener notifies.
        initView();
        getMatchList();
    }

    private void initView() {
        ib_actionschedule_left = (LinearLayout) findViewById(R.id.ib_actionschedule_left);
        imageView_selectgrounpschedule_background = (SimpleDraweeView) findViewById(R.id.imageView_selectgrounpschedule_background);
        imageView_selectgrounpschedule_userhead_logo = (SimpleDraweeView) findViewById(R.id.imageView_selectgrounpschedule_userhead_logo);
        textView_selectgrounpschedule_tite = (TextView) findViewById(R.id.textView_selectgrounpschedule_tite);
        listView_selectgrounpschedule_list = (ListView) findViewById(R.id.listView_selectgrounpschedule_list);
        adapter = new SelectGroupAdapter(activity, list);
        // With no header view, ListView positions and list indices coincide.
        listView_selectgrounpschedule_list.setAdapter(adapter);
        listView_selectgrounpschedule_list.setOnItemClickListener(this);
        imageView_selectgrounpschedule_userhead_logo.setImageURI(Uri.parse(creator_logo));
        imageView_selectgrounpschedule_background.setImageURI(Uri.parse(activity_logo));
        textView_selectgrounpschedule_tite.setText(activity_name);
        ib_actionschedule_left.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so the manager no longer holds the receiver after
        // the screen is gone.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener here.
        switch (v.getId()) {
            case R.id.ib_actionschedule_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a header, position N is list index N; tapping the first row sends list.get(0) as
        // group_list, together with all launch extras.
        Intent intent = new Intent(activity, EditScoreScheduleDetailsActivity.class);
        intent.putExtra("group_list", list.get(position));
        intent.putExtras(data);
        startActivity(intent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches when another screen announces a change to the match list.
            if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_MATCH_LIST")) {
                getMatchList();
            }
        }
    };

    /**
     * Posts a form to UrlUtil.URL_ACTIVITY with the match-list actioncode; the reply arrives
     * asynchronously at getMatchListListener or errorListener.
     */
    private void getMatchList() {
        HashMap<String, String> memberListMap = new HashMap<String, String>();
        memberListMap.put("actioncode", "activity_match_list");
        memberListMap.put("user_guid", loginUserInfo.getUser_guid());
        memberListMap.put("activity_id", activity_id);
        // The same timestamp is sent as a field and used to derive the token, which is then
        // combined with the user guid.
        String timeStamp = Tool.getTimeStamp();
        memberListMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(memberListMap, UrlUtil.URL_ACTIVITY, getMatchListListener, errorListener);
    }

    /**
     * Expects a data array of groups, each holding a round_data array of rounds, and each round
     * holding a list array of matches.
     */
    Response.Listener<JSONObject> getMatchListListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // A refresh replaces the groups; if the outer parse throws, groups parsed so far
                // stay in the list but the adapter is not notified.
                list.clear();
                try {
                    JSONArray ja_0 = rh.getDataJsonArray();
                    for (int i = 0; i < ja_0.length(); i++) {
                        JSONObject jo_0 = ja_0.getJSONObject(i);
                        MatchGroupInfo matchGroupInfo = new MatchGroupInfo();
                        matchGroupInfo.setGroup_id(jo_0.getString("group_id"));
                        matchGroupInfo.setGroup_name(jo_0.getString("group_name"));
                        // Errors in round_data are swallowed so the group is still added, keeping
                        // the rounds finished before the error.
                        try {
                            JSONArray ja_1 = jo_0.getJSONArray("round_data");
                            for (int j = 0; j < ja_1.length(); j++) {
                                JSONObject jo_1 = ja_1.getJSONObject(j);
                                RoundInfo roundInfo = new RoundInfo();
                                roundInfo.setRound(jo_1.getString("round"));
                                // Errors in a round's list are swallowed; the round is kept with
                                // the matches read before the error.
                                try {
                                    JSONArray ja_2 = jo_1.getJSONArray("list");
                                    for (int k = 0; k < ja_2.length(); k++) {
                                        JSONObject jo_2 = ja_2.getJSONObject(k);
                                        RoundDataInfo roundDataInfo = new RoundDataInfo();
                                        roundDataInfo.setMatch_id(jo_2.getString("match_id"));
                                        roundDataInfo.setMatch_home_guid(jo_2.getString("match_home_guid"));
                                        roundDataInfo.setMatch_home_name(jo_2.getString("match_home_name"));
                                        roundDataInfo.setMatch_home_logo(jo_2.getString("match_home_logo"));
                                        roundDataInfo.setMatch_url(jo_2.getString("match_url"));
                                        roundDataInfo.setMatch_away_guid(jo_2.getString("match_away_guid"));
                                        roundDataInfo.setMatch_away_name(jo_2.getString("match_away_name"));
                                        roundDataInfo.setMatch_away_logo(jo_2.getString("match_away_logo"));
                                        // Slashes become hyphens, so YYYY/MM/DD hh:mm is stored as
                                        // YYYY-MM-DD hh:mm.
                                        roundDataInfo.setMatch_time(jo_2.getString("match_time").replace("/", "-"));
                                        roundDataInfo.setMatch_address(jo_2.getString("match_address"));
                                        roundDataInfo.setWinner_guid(jo_2.getString("winner_guid"));
                                        roundDataInfo.setLoser_guid(jo_2.getString("loser_guid"));
                                        roundDataInfo.setIs_tie(jo_2.getString("is_tie"));
                                        roundDataInfo.setWinner_score(jo_2.getString("winner_score"));
                                        roundDataInfo.setLoser_score(jo_2.getString("loser_score"));
                                        roundInfo.getList().add(roundDataInfo);
                                    }
                                } catch (JSONException e) {
                                }
                                matchGroupInfo.getRound_data().add(roundInfo);
                            }
                        } catch (JSONException e) {
                        }
                        list.add(matchGroupInfo);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Server-reported failures leave the list unchanged and show the returned code and
                // message.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // No server code exists for a transport failure, so an empty code goes with Volley's
            // message.
            ShowError("", error.getMessage());
        }
    };
}
