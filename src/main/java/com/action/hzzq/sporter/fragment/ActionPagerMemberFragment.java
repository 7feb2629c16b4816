/*
 * Lists the participants of one activity and opens a user or team profile when a row is tapped.
 * onCreate reads the activity id and flags from the arguments and registers a local broadcast
 * receiver. onActivityCreated binds a ParticipantsAdapter to memberList and starts the first
 * fetch. getActivityParticipants posts a signed request, and getActivityParticipantsListener
 * parses the JSON reply, refills memberList in place and notifies the adapter. The same fetch runs
 * again whenever a "com.action.hzzq.DETELE_ACTION_MEMBER_LIST" broadcast arrives. The receiver
 * stays registered until onDestroy.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.adapter.ParticipantsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.model.ParticipantsInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ActionPagerMemberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listview_actionpager_member_fragment_listmember;
    private Activity mActivity;
    private View mView;
    private ParticipantsAdapter mAdapter;
    /**
     * Shared with mAdapter. It is cleared and refilled in place, never replaced, so the adapter
     * always sees the current rows.
     */
    private ArrayList<ParticipantsInfo> memberList = new ArrayList<>();
    private boolean is_member, is_leader;
    private String activity_id;
    /**
     * Set from the latest reply and copied onto each ParticipantsInfo, where onItemClick reads it
     * for each row.
     */
    private String activity_type;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Fetches the whole list again when the member-list broadcast arrives, rather than removing a
     * single row.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.hzzq.DETELE_ACTION_MEMBER_LIST")) {
                getActivityParticipants();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle data = getArguments();
        if (data != null) {
            // is_member is true only for the string "1". is_leader is read as a boolean.
            is_member = data.getString("is_member").equals("1");
            is_leader = data.getBoolean("is_leader");
            activity_id = data.getString("activity_id");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.DETELE_ACTION_MEMBER_LIST");
        // LocalBroadcastManager delivers only intents broadcast inside this app, so broadcasts
        // from the system or other apps never trigger a reload.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // The receiver is registered in onCreate and unregistered in onDestroy.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated again on every call, and mView always points to the newest view.
        mView = inflater.inflate(R.layout.fra_action_page_member, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here. This relies on onCreateView having set mView, since that
        // callback runs first.
        listview_actionpager_member_fragment_listmember = (ListView) mView.findViewById(R.id.listview_actionpager_member_fragment_listmember);

        mAdapter = new ParticipantsAdapter(mActivity, memberList);
        listview_actionpager_member_fragment_listmember.setAdapter(mAdapter);
        listview_actionpager_member_fragment_listmember.setOnItemClickListener(this);

        // The list stays empty until the asynchronous reply arrives and the listener notifies the
        // adapter.
        getActivityParticipants();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            // position indexes memberList directly, which matches the rows because the adapter
            // wraps the same list. Type "1" opens a user profile. Any other type treats the
            // participant guid as a team id.
            if (memberList.get(position).getActivity_type().equals("1")) {
                Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
                intent.putExtra("user_id", memberList.get(position).getParticipants_guid());
                startActivity(intent);
            } else {
                String is_members = "0";
                // Membership and creator flags come from the local teams table for the logged-in
                // user, matched on that user's guid and the participant guid.
                if (TeamsInfoDataBase.getInstance(mActivity).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), memberList.get(position).getParticipants_guid())) {
                    is_members = "1";
                } else {
                    is_members = "0";
                }
                String is_creator = "0";
                if (is_members.equals("1")) {
                    TeamsInfo teamsInfo = TeamsInfoDataBase.getInstance(mActivity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), memberList.get(position).getParticipants_guid());
                    // is_creator holds "1" when the logged-in user created the team.
                    if (teamsInfo.getIs_creator().equals("1")) {
                        is_creator = "1";
                    }
                }
                Intent intent = new Intent(mActivity, SearchTeamsMessageActivity.class);
                intent.putExtra("team_id", memberList.get(position).getParticipants_guid());
                intent.putExtra("is_members", is_members);
                intent.putExtra("is_creator", is_creator);
                startActivity(intent);
            }
        } else {
            // With no user guid, no profile opens. The dialog's positive button starts
            // LoginActivity and dismisses the dialog.
            DialogHelper dh = new DialogHelper(mActivity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        }
    }

    /**
     * Builds the POST body for the "activity_members_list" action and queues it. The result
     * arrives later on getActivityParticipantsListener or errorListener. The user guid is read
     * fresh from the database on each call.
     */
    private void getActivityParticipants() {
        LoginUserInfoDataBase dataBase = LoginUserInfoDataBase.getInstance(mActivity);
        LoginUserInfo loginUserInfo = dataBase.getUserInfo();
        HashMap<String, String> memberListMap = new HashMap<>();
        memberListMap.put("actioncode", "activity_members_list");
        memberListMap.put("user_guid", loginUserInfo.getUser_guid());
        memberListMap.put("activity_id", activity_id);
        String timeStamp = Tool.getTimeStamp();
        memberListMap.put("timestamp", timeStamp);
        // The token is derived from the same timestamp string sent as "timestamp" and then
        // combined with the user guid, so both must come from this one timeStamp value.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(memberListMap, UrlUtil.URL_ACTIVITY, getActivityParticipantsListener, errorListener);
    }

    Response.Listener<JSONObject> getActivityParticipantsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // The list is cleared only after a successful reply. After a failed reply, the
                // previous rows stay visible.
                memberList.clear();
                try {
                    // Only the first element of the data array is read. It carries the activity
                    // type and the participant list.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    activity_type = jo.getString("activity_type");
                    JSONArray entrant_list = jo.getJSONArray("list");
                    for (int i = 0; i < entrant_list.length(); i++) {
                        JSONObject entrantJo = entrant_list.getJSONObject(i);
                        ParticipantsInfo info = new ParticipantsInfo();
                        // Every row gets the same activity type, because the reply gives it once
                        // for the whole list.
                        info.setActivity_type(activity_type);
                        info.setParticipants_guid(entrantJo.getString("id"));
                        info.setParticipants_logo(entrantJo.getString("logo"));
                        info.setParticipants_nickname(entrantJo.getString("name"));
                        info.setParticipants_loaction(entrantJo.getString("city_name"));
                        memberList.add(info);
                    }
                    // If parsing fails partway, the adapter is still notified of the cleared and
                    // partly refilled list.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // The server reported a failure. Its error code and message are shown, and the
                // list is left unchanged.
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The request failed inside Volley, so no server error code exists and an empty one is
            // passed.
            Tool.ShowError(mActivity, "", error.getMessage());
        }
    };
}
