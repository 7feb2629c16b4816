/*
 * Shows the match groups of one sports activity as a list under a banner filled from the launch
 * extras (creator logo, activity logo, activity name). onCreate reads those extras, registers a
 * local receiver for the match-list update action, builds the views and posts the first signed
 * request. The response listener rebuilds the shared list of groups, rounds and matches, then
 * notifies the adapter. An update broadcast runs the same request again, so other screens can
 * force a refresh while this one is alive, and onDestroy removes the receiver. The header row
 * opens the schedule setup screen and a group row opens the schedule edit screen; both get the
 * original extras.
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
 * 活动赛事分组
 */
public class ActionScheduleGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LoginUserInfo loginUserInfo;
    /**
     * linearLayout_schedulegroup_list_item belongs to the inflated list header, not the content
     * layout, so initView looks it up on that header view.
     */
    private LinearLayout ib_actionschedule_left, linearLayout_schedulegroup_list_item;
    private SimpleDraweeView imageView_selectgrounpschedule_background, imageView_selectgrounpschedule_userhead_logo;
    private TextView textView_selectgrounpschedule_tite;
    private ListView listView_selectgrounpschedule_list;
    private SelectGroupAdapter adapter;

    /**
     * Copied from the launch extras in onCreate; they stay null when the intent carries no extras.
     */
    private String activity_id, creator_logo,
            activity_name, activity_logo;
    /**
     * The adapter holds this same instance, so the response listener refreshes rows by clearing
     * and refilling it in place; assigning a new list would cut it off from the adapter.
     */
    private ArrayList<MatchGroupInfo> list = new ArrayList<>();
    /**
     * The launch extras, kept whole so they can be forwarded to the screens opened from here.
     */
    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_action_schedule_group);
        activity = ActionScheduleGroupActivity.this;

        // Read once; each request built by getMatchList, including broadcast-triggered ones, is
        // signed with this user's guid.
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        data = getIntent().getExtras();
        if (data != null) {
            activity_id = data.getString("activity_id");
            creator_logo = data.getString("creator_logo");
            activity_name = data.getString("activity_name");
            activity_logo = data.getString("activity_logo");
        }
        // Registered before the first fetch and through LocalBroadcastManager, so only broadcasts
        // sent inside this app process can trigger a refresh.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        // initView needs the extras fields set above for the banner, and it creates the adapter
        // that the response listener later notifies.
        initView();
        getMatchList();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate; without it the manager would keep the receiver
        // and could start requests for a finished screen.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initView() {
        ib_actionschedule_left = (LinearLayout) findViewById(R.id.ib_actionschedule_left);
        imageView_selectgrounpschedule_background = (SimpleDraweeView) findViewById(R.id.imageView_selectgrounpschedule_background);
        imageView_selectgrounpschedule_userhead_logo = (SimpleDraweeView) findViewById(R.id.imageView_selectgrounpschedule_userhead_logo);
        textView_selectgrounpschedule_tite = (TextView) findViewById(R.id.textView_selectgrounpschedule_tite);
        listView_selectgrounpschedule_list = (ListView) findViewById(R.id.listView_selectgrounpschedule_list);
        adapter = new SelectGroupAdapter(activity, list);
        // Inflated without a parent and added before setAdapter, the order older ListView versions
        // require; the header shifts every row position by one.
        View view = getLayoutInflater().inflate(R.layout.act_actionschedules_head_item, null);
        linearLayout_schedulegroup_list_item = (LinearLayout) view.findViewById(R.id.linearLayout_schedulegroup_list_item);
        listView_selectgrounpschedule_list.addHeaderView(view);
        listView_selectgrounpschedule_list.setAdapter(adapter);
        listView_selectgrounpschedule_list.setOnItemClickListener(this);
        imageView_selectgrounpschedule_userhead_logo.setImageURI(Uri.parse(creator_logo));
        imageView_selectgrounpschedule_background.setImageURI(Uri.parse(activity_logo));
        textView_selectgrounpschedule_tite.setText(activity_name);
        linearLayout_schedulegroup_list_item.setOnClickListener(this);
        ib_actionschedule_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button and the header row share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.ib_actionschedule_left:
                finish();
                break;
            case R.id.linearLayout_schedulegroup_list_item:
                gotoActionSetupScheduleActivity();
                break;
        }
    }

    private void gotoActionSetupScheduleActivity() {
        Intent setupIntent = new Intent(activity, ActionSetupScheduleActivity.class);
        // Passing the whole bundle gives the setup screen the same activity id, name and logos
        // that this screen received.
        setupIntent.putExtras(data);
        startActivity(setupIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because of the header, the row at position N maps to list index N - 1; for example,
        // tapping the first group row gives position 1 and sends list.get(0) as the group_list
        // extra.
        Intent intent = new Intent(activity, EditScheduleDetailsActivity.class);
        // position 0 is the header view
        intent.putExtra("group_list", list.get(position - 1));
        intent.putExtras(data);
        startActivity(intent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches so the list reflects changes made on another screen.
            if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_MATCH_LIST")) {
                getMatchList();
            }
        }
    };

    /**
     * Posts a form to UrlUtil.URL_ACTIVITY whose actioncode selects the match-list operation; the
     * reply goes to getMatchListListener or errorListener, not back to the caller.
     */
    private void getMatchList() {
        HashMap<String, String> memberListMap = new HashMap<String, String>();
        memberListMap.put("actioncode", "activity_match_list");
        memberListMap.put("user_guid", loginUserInfo.getUser_guid());
        memberListMap.put("activity_id", activity_id);
        // One timestamp feeds both the timestamp field and the token, which is built from it and
        // then combined with the user guid; reading the clock twice could make the two disagree.
        String timeStamp = Tool.getTimeStamp();
        memberListMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(memberListMap, UrlUtil.URL_ACTIVITY, getMatchListListener, errorListener);
    }

    /**
     * Expects a data array of groups, each with group_id, group_name and a round_data array; each
     * round has a round label and a list array of match objects.
     */
    Response.Listener<JSONObject> getMatchListListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // Clearing first makes a refresh replace the groups rather than append; if the
                // outer parse throws, the groups added so far stay but the adapter is not
                // notified.
                list.clear();
                try {
                    JSONArray ja_0 = rh.getDataJsonArray();
                    for (int i = 0; i < ja_0.length(); i++) {
                        JSONObject jo_0 = ja_0.getJSONObject(i);
                        MatchGroupInfo matchGroupInfo = new MatchGroupInfo();
                        matchGroupInfo.setGroup_id(jo_0.getString("group_id"));
                        matchGroupInfo.setGroup_name(jo_0.getString("group_name"));
                        // A missing round_data array, or a failure reading a round, is swallowed
                        // here: the group is still added with the rounds completed before the
                        // failure.
                        try {
                            JSONArray ja_1 = jo_0.getJSONArray("round_data");
                            for (int j = 0; j < ja_1.length(); j++) {
                                JSONObject jo_1 = ja_1.getJSONObject(j);
                                RoundInfo roundInfo = new RoundInfo();
                                roundInfo.setRound(jo_1.getString("round"));
                                // A missing list array or a missing match field ends this round's
                                // loop, but the round is still added with the matches parsed
                                // before it.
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
                                        // Slashes in the time become hyphens, so a value shaped
                                        // like YYYY/MM/DD hh:mm is stored as YYYY-MM-DD hh:mm.
                                        roundDataInfo.setMatch_time(jo_2.getString("match_time").replace("/", "-"));
                                        roundDataInfo.setMatch_address(jo_2.getString("match_address"));
                                        roundDataInfo.setWinner_guid(jo_2.getString("winner_guid"));
                                        roundDataInfo.setLoser_guid(jo_2.getString("loser_guid"));
                                        // The tie flag and both scores are stored as the raw
                                        // strings the server sent.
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
                // On a server-reported failure the list is left unchanged, and the server's code
                // and message are shown.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport failures carry no server code, so an empty code is passed with Volley's
            // message.
            ShowError("", error.getMessage());
        }
    };
}
