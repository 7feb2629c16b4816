/*
 * Lists the logged-in user's teams in a ListView sorted by pinyin, with a side letter bar that
 * jumps to the first team under the touched letter. When the host activity is created, the
 * fragment fills the list from the local team table and then posts a team_list request. The
 * response stores only teams whose ids are not yet saved for this user, and if any were stored it
 * reloads and re-sorts the list from the database. Every reload clears and refills the same mList
 * that backs the adapter, then notifies the adapter. Tapping a row opens TeamsMessageActivity, and
 * returning from it or receiving the local update broadcast reloads from the database.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.TeamsMessageActivity;
import com.action.hzzq.sporter.adapter.TeamsListAdapter;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.alphabeticalorder.SideBar;
import com.action.hzzq.sporter.alphabeticalorder.TeamsPinyinComparator;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队列表
 */
public class TeamListFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {
    private Activity mActivity;
    private View mView;
    /**
     * Backing list handed to the adapter. Reloads clear and refill this one instance instead of
     * replacing it, so after notifyDataSetChanged the adapter shows the current rows.
     */
    private List<TeamsInfo> mList = new ArrayList<>();
    private TeamsListAdapter mAdapter;
    private ListView listview_teamfragment_teamlist;
    private SideBar sideBar;
    private TextView dialog;
    private LoginUserInfo loginUserInfo;
    /**
     * Request code for the team detail screen; onActivityResult reloads the list only for this
     * code.
     */
    private static final int UPDATE_TEAMS_INFO = 1002;
    /**
     * 拼音转换
     */
    private CharacterParser characterParser;
    /**
     * 拼音比较
     */
    private TeamsPinyinComparator teamsPinyinComparator;
    /**
     * Kept in a field so onDestroyView unregisters the receiver from the same manager instance it
     * was registered with.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Must run before onActivityCreated, because every database query and the server request
        // below use this user's guid.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_teamlist, null);
        listview_teamfragment_teamlist = (ListView) mView.findViewById(R.id.listview_teamfragment_teamlist);
        sideBar = (SideBar) mView.findViewById(R.id.sidrbar_teamlist_dialog);
        dialog = (TextView) mView.findViewById(R.id.textView_teamlist_dialog);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        characterParser = CharacterParser.getInstance();
        teamsPinyinComparator = new TeamsPinyinComparator();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The listener reads mAdapter only when a letter is touched, which happens after
                // it is assigned below. A result of -1 leaves the list where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview_teamfragment_teamlist.setSelection(position);
                }
            }
        });

        boolean hasTeams = TeamsInfoDataBase.getInstance(mActivity).hasTeamsList(loginUserInfo.getUser_guid());
        // mList is a field that outlives the view, so it is cleared first; otherwise a recreated
        // view would show each team twice.
        mList.clear();
        if (hasTeams) {
            mList.addAll(TeamsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid()));
            // Sorted before the adapter is built, so the first drawn order already follows the
            // pinyin comparator.
            setTeamsListSort();
        }
        mAdapter = new TeamsListAdapter(mActivity, mList);
        listview_teamfragment_teamlist.setAdapter(mAdapter);
        listview_teamfragment_teamlist.setOnItemClickListener(this);
        listview_teamfragment_teamlist.setOnItemLongClickListener(this);

        // Sent only after the adapter exists, because the response listener calls
        // mAdapter.notifyDataSetChanged.
        getTeamslist();

        /**
         * 注册广播，更新本界面信息
         */
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in mReceiver.onReceive.
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // The receiver is registered here and unregistered in onDestroyView.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * 请求服务端的我的球队列表
     */
    private void getTeamslist() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "team_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // The token is built in two steps: first from the timestamp, then combined with the user
        // guid. The same timestamp is also sent as its own parameter.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        hashMap.put("recommend", "1");
        // Volley calls getTeamsResponseListener or getTeamsErrorListener with the result.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, getTeamsResponseListener, getTeamsErrorListener);
    }

    /**
     * 球队列表排序
     */
    private void setTeamsListSort() {
        // Sorts mList in place; callers must still notify the adapter before the new order shows.
        Collections.sort(mList, teamsPinyinComparator);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it and nothing else
        // happens.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, TeamsMessageActivity.class);
        // position is used directly as an index into mList, the list the adapter displays.
        intent.putExtra("team_id", mList.get(position).getTeam_id());
        intent.putExtra("team_creator_guid", mList.get(position).getTeam_creator_guid());
        intent.putExtra("team_city", mList.get(position).getTeam_city());
        intent.putExtra("team_logo", mList.get(position).getTeam_logo());
        intent.putExtra("team_name", mList.get(position).getTeam_name());
        intent.putExtra("team_sport_name", mList.get(position).getTeam_sport_name());
        intent.putExtra("is_creator", mList.get(position).getIs_creator());
        intent.putExtra("is_members", mList.get(position).getIs_members());
        intent.putExtra("team_members", mList.get(position).getTeam_members());
        intent.putExtra("team_members_count", mList.get(position).getTeam_members_count());
        intent.putExtra("team_is_need2check", mList.get(position).getTeam_is_need2check());
        intent.putExtra("team_intro", mList.get(position).getTeam_intro());
        // Started for a result so that coming back from the detail screen triggers a reload.
        startActivityForResult(intent, UPDATE_TEAMS_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads on any return from the detail screen,
        // including a cancelled one.
        switch (requestCode) {
            case UPDATE_TEAMS_INFO:
                updateTeamsInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 更新球队信息
     */
    private void updateTeamsInfo() {
        mList.clear();
        List<TeamsInfo> list = TeamsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid());
        // A null query result leaves mList empty. The adapter is still notified, so it shows the
        // empty list.
        if (list != null) {
            mList.addAll(list);
            setTeamsListSort();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取球队列表
     */
    Response.Listener<JSONObject> getTeamsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // If a JSONException occurs part-way through, the teams already stored stay in the
                // database but the reload at the end is skipped.
                try {
                    // Set when at least one new team is stored; the list is reloaded from the
                    // database only in that case.
                    boolean load = false;
                    JSONArray ja = rh.getDataJsonArray();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        //判断是否重复
                        boolean hasTeams = TeamsInfoDataBase.getInstance(mActivity).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), jo.getString("team_id"));
                        if (!hasTeams) {
                            load = true;
                            TeamsInfo teamsInfo = new TeamsInfo();
                            teamsInfo.setUser_guid(loginUserInfo.getUser_guid());
                            teamsInfo.setTeam_city(jo.getString("team_city"));
                            teamsInfo.setTeam_id(jo.getString("team_id"));
                            teamsInfo.setTeam_logo(jo.getString("team_logo"));
                            teamsInfo.setTeam_name(jo.getString("team_name"));
                            teamsInfo.setTeam_creator_guid(jo.getString("team_creator_guid"));
                            // The sport name is a fixed string, not read from the response.
                            teamsInfo.setTeam_sport_name("篮球");
                            // For example, a team whose team_creator_guid equals the logged-in
                            // guid gets is_creator "1"; any other team gets "0".
                            teamsInfo.setIs_creator(teamsInfo.getTeam_creator_guid().equals(loginUserInfo.getUser_guid()) ? "1" : "0");
                            teamsInfo.setIs_members("1");
                            // Fields the response does not carry get placeholder values: count
                            // "0", empty members and intro, and need2check "-1".
                            teamsInfo.setTeam_members_count("0");
                            teamsInfo.setTeam_members("");
                            teamsInfo.setTeam_is_need2check("-1");
                            teamsInfo.setTeam_intro("");
                            String pinyin = characterParser.getSelling(teamsInfo.getTeam_name());
                            // Requires a non-empty pinyin string, since substring(0, 1) throws on
                            // an empty one. A first letter such as "l" becomes "L", while a digit
                            // or other non-letter makes the sort letter "#".
                            String sortString = pinyin.substring(0, 1).toUpperCase();

                            if (sortString.matches("[A-Z]")) {
                                teamsInfo.setSortLetters(sortString.toUpperCase());
                            } else {
                                teamsInfo.setSortLetters("#");
                            }
                            teamsInfo.setAdd_timestamp(Tool.getTime());
                            TeamsInfoDataBase.getInstance(mActivity).add(teamsInfo);
                        }
                    }
                    if (load) {
                        mList.clear();
                        // Reloaded from the database instead of appending the new rows, so the
                        // list matches what is stored and is sorted again.
                        mList.addAll(TeamsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid()));
                        setTeamsListSort();
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            } else {
                ((BaseActivity) mActivity).ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    /**
     * Network failures leave the list showing the locally stored teams loaded earlier.
     */
    Response.ErrorListener getTeamsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Registered in onActivityCreated; any broadcast with the update action reloads the list from
     * the database.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST")) {
                updateTeamsInfo();
            }
        }
    };
}
