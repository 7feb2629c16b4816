/*
 * Shows one team's profile page: name, logo, sport, city, member count and a grid of member
 * avatars, plus entry rows to sub-screens and a button to leave or dissolve the team. onCreate
 * first renders whatever the launching Intent carried, then posts a "team_detail" request; its
 * response overwrites the same string fields, writes them back to the local TeamsInfo record and
 * renders again. A local broadcast can later reload name, city and logo from that record. Leaving
 * or dissolving goes confirm dialog, loading popup, signed POST, and on success deletes the local
 * record, broadcasts a list refresh and finishes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The team string fields are the state shared by every step: Intent extras seed them, the detail
 * response and the broadcast receiver overwrite them, and the navigation methods forward them as
 * extras.
 */
public class TeamsMessageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_teamsmessage_left;
    private TextView textview_teamsmessage_teamname;
    private TextView textView_teamsmessage_type_name;
    private TextView textView_teamsmessage_address;
    private TextView textview_teamsmessage_number;
    private View view_teamsmessage_join_team;

    private LinearLayout linearLayout_teamsmessage_teamsmembers;
    private LinearLayout linearLayout_teamsmessage_join_team;
    private LinearLayout linearLayout_teamsmessage_pk;
    private LinearLayout linearLayout_teamsmessage_board;
    private LinearLayout linearLayout_teamsmessage_schedule;
    private LinearLayout linearLayout_teamsmessag_teamdetial;
    private LinearLayout linearLayout_teamsmessage_report;

    private Button button_teamsmessage_dissolution;

    private GrapeGridView gridView_teamsmessage_showmembers;
    private SimpleDraweeView imageView_teamsmessage_teamsiamge;

    private ShowTeamsMembersAdapter mAdapter;
    /**
     * The adapter is built over this exact list object, so it must be cleared and refilled in
     * place, never reassigned, or the grid would keep showing the old list.
     */
    private List<TeamMenbersInfo> mTeamMenbersInfosList = new ArrayList<TeamMenbersInfo>();

    private Activity mActivity;
    private String team_id;
    private String team_creator_guid;
    private String team_name;
    private String team_city;
    private String team_logo;
    private String team_sport_name;
    private String team_members_count;
    private String team_members;
    private String team_intro;
    /**
     * Copied through unchanged from the Intent, the server and the local record; nothing on this
     * screen reads its value.
     */
    private String team_is_need2check;
    /**
     * "1" means yes; every check compares with the string "1", so any other value (for example
     * "0") counts as no.
     */
    private String is_creator;    //是否是队长
    private String is_members;    //是否是队员

    /**
     * Created last in onCreate; only the leave and dissolve requests show it, and they need a user
     * tap, so it exists before either can run.
     */
    private LoadingDialog loadwindows;

    private LoginUserInfo loginUserInfo;

    /**
     * Kept so onDestroy can unregister from the same manager the receiver was registered with.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teams_message);
        mActivity = this;
        // The stored login user supplies the user_guid sent in every request and used to find the
        // local team record.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null){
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
        // Registered before the first render so a team edit saved elsewhere can refresh this
        // screen while it is open.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        // initView must run before initData, because initData writes into the views and calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView();
        initData();
        // The request is asynchronous; until it answers, the screen shows the values passed in the
        // Intent.
        getTeamsMessage();
        initLoadingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the manager would keep a reference to the receiver and keep delivering
        // updates to a destroyed activity.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, mActivity);
    }

    /**
     * Renders the current field values and can be called repeatedly: the detail response calls it
     * again after replacing them.
     */
    private void initData() {

        textview_teamsmessage_teamname.setText(team_name);
        imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo));
        textView_teamsmessage_type_name.setText(team_sport_name);
        textView_teamsmessage_address.setText(team_city);
        textview_teamsmessage_number.setText(team_members_count+"人");
        // Members do not see the join-team row or the separator view above it; everyone else sees
        // both.
        if (is_members.equals("1")){
            view_teamsmessage_join_team.setVisibility(View.GONE);
            linearLayout_teamsmessage_join_team.setVisibility(View.GONE);
        }else {
            view_teamsmessage_join_team.setVisibility(View.VISIBLE);
            linearLayout_teamsmessage_join_team.setVisibility(View.VISIBLE);
        }
        // One button does two jobs: the captain's label reads as dissolve, anyone else's as leave,
        // matching the branch in gotoDissolution.
        if (is_creator.equals("1")){
            button_teamsmessage_dissolution.setText(getResources().getString(R.string.textview_teamdetial_new_dissolutionteam));
        }else {
            button_teamsmessage_dissolution.setText(getResources().getString(R.string.textview_teamdetial_new_exitteam));
        }
        // team_members holds a JSON array string, either from the Intent extra or re-serialized
        // from the detail response, so both sources pass through the same parsing.
        try {
            JSONArray memberList = new JSONArray(team_members);
            initMainMemberInfo(memberList);
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {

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
        linearLayout_teamsmessage_report = (LinearLayout) findViewById(R.id.linearLayout_teamsmessage_report);

        button_teamsmessage_dissolution = (Button) findViewById(R.id.button_teamsmessage_dissolution);

        imageView_teamsmessage_teamsiamge = (SimpleDraweeView) findViewById(R.id.imageView_teamsmessage_teamsiamge);
        gridView_teamsmessage_showmembers = (GrapeGridView) findViewById(R.id.gridView_teamsmessage_showmembers);

        //实例化一个DisplayMetrics对象
        DisplayMetrics dm = new DisplayMetrics();
        //获取窗口信息，会把信息保存到dm中
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽度，按每列55dp计算列数
        int widthPixels = dm.widthPixels;
        // Integer division truncates: if the converted width is 360, then 360 / 55 gives 6 columns
        // and the remaining 30 are unused.
        int showLenght = Tool.px2dip(mActivity, widthPixels) / 55;

        mAdapter = new ShowTeamsMembersAdapter(mActivity, mTeamMenbersInfosList);
        gridView_teamsmessage_showmembers.setAdapter(mAdapter);
        gridView_teamsmessage_showmembers.setNumColumns(showLenght);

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
        // The join-team row also has this listener, but no case here matches its id, so a tap on
        // it falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ib_teamsmessage_left:
                finish();
                break;
            case R.id.linearLayout_teamsmessage_teamsmembers:
                gotoTeamsMembersAcitivity();
                break;
            case R.id.linearLayout_teamsmessage_pk://PK军令状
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

    private void gotoWebActivity() {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("title","团队报告");
        // The report page is addressed by appending the team id as the last path segment of the
        // URL.
        String url = "http://www.sportsclub.example/appweb/v2.1/web/index.php/report/team/aid/3/tid"+"/"+team_id;
        intent.putExtra("url",url);
        startActivity(intent);
    }

    private void gotoTeamsScheduleActivity() {
        Intent intent = new Intent(mActivity, TeamsScheduleActivity.class);
        intent.putExtra("team_id", team_id);
        intent.putExtra("is_member", is_members);
        intent.putExtra("is_leader", is_creator);
        startActivity(intent);
    }

    /**
     * Branches on the same captain flag as the button label, so the dialog always matches the text
     * the user tapped.
     */
    private void gotoDissolution() {
        if (is_creator.equals("1")){
            dissolveTeamDialog();
        }else {
            goOurTeamDialog();
        }

    }

    private void goOurTeamDialog() {
        DialogHelper dh = new DialogHelper(mActivity);
        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The request starts before the dialog is cancelled; the loading popup it shows
                // covers the screen until a listener dismisses it.
                getOutTeam();
                dialog.cancel();
            }
        });
        dh.show("确定退出团队？");
    }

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

    private void gotoTeamsDetialActivity() {
        Intent intent = new Intent(mActivity, TeamsDetialActivity.class);
        intent.putExtra("team_id", team_id);
        intent.putExtra("is_member", is_members);
        intent.putExtra("is_leader", is_creator);
        startActivity(intent);
    }

    private void gotoAllPostActivity() {
        Intent intent = new Intent(mActivity, AllPostActivity.class);
        intent.putExtra("team_id", team_id);
        intent.putExtra("is_member", is_members);
        intent.putExtra("is_leader", is_creator);
        startActivity(intent);
    }

    private void gotoIsPkPublishPostingActivity(boolean i) {
        Intent intent = new Intent(mActivity, PublishPostingActivity.class);
        intent.putExtra("team_id", team_id);
        // The boolean becomes the string flag "1" or "0"; the only caller passes true, so it
        // always sends "1".
        intent.putExtra("is_pk_post", i? "1" : "0");
        intent.putExtra("is_member", is_members);
        intent.putExtra("is_leader", is_creator);
        intent.putExtra("title",getResources().getString(R.string.app_postingActivity_pk));
        startActivity(intent);
    }

    private void gotoTeamsMembersAcitivity() {
        Intent intent = new Intent(mActivity, TeamsMembersAcitivity.class);
        intent.putExtra("team_creator_guid", team_creator_guid);
        intent.putExtra("team_id", team_id);
        startActivity(intent);
    }

    /**
     * Builds the signed request body shared by all three calls: the timestamp is hashed first,
     * then combined with the user guid to form the token, so timestamp and token must come from
     * the same getTimeStampToken call.
     */
    private void getTeamsMessage() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "team_detail");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("team_id",team_id);

        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);

        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM,
                getTeamsMessageResponseListener, getTeamsMessageErrorListener);
    }

    /**
     * Each entry must hold "user_guid" and "logo"; a missing key throws, which ends the loop and
     * leaves the members parsed so far in the list.
     */
    private void initMainMemberInfo(JSONArray memberList) {
        try {
            // Clearing first makes repeated calls replace the grid contents instead of appending
            // duplicates.
            mTeamMenbersInfosList.clear();
            for (int i = 0;i<memberList.length();i++){
                JSONObject teamJo = memberList.getJSONObject(i);
                TeamMenbersInfo info = new TeamMenbersInfo();
                info.setUser_guid(teamJo.getString("user_guid"));
                info.setUser_logo(teamJo.getString("logo"));
                mTeamMenbersInfosList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the local record already stored for this user and team instead of inserting a new
     * one, so the teams list elsewhere shows the fresh server values.
     */
    private void updateTeamsInfo() {
        CharacterParser characterParser = CharacterParser.getInstance();
        TeamsInfo teamsInfo = TeamsInfoDataBase.getInstance(mActivity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), team_id);
        teamsInfo.setTeam_city(team_city);
        teamsInfo.setTeam_logo(team_logo);
        teamsInfo.setTeam_name(team_name);
        teamsInfo.setTeam_creator_guid(team_creator_guid);
        teamsInfo.setTeam_sport_name(team_sport_name);
        teamsInfo.setTeam_members_count(team_members_count);
        teamsInfo.setTeam_members(team_members);
        teamsInfo.setTeam_is_need2check(team_is_need2check);
        teamsInfo.setTeam_intro(team_intro);
        // 取团队名称全拼的首字母作为排序字母
        String sortString = characterParser.getSelling(teamsInfo.getTeam_name()).substring(0, 1).toUpperCase();
        // getSelling's first character, upper-cased, becomes the section letter; a result starting
        // with "3" fails [A-Z] and the team is filed under "#".
        if (sortString.matches("[A-Z]")) {
            teamsInfo.setSortLetters(sortString.toUpperCase());
        } else {
            teamsInfo.setSortLetters("#");
        }
        // The record's add timestamp is reset to the current time on every refresh.
        teamsInfo.setAdd_timestamp(Tool.getTime());
        TeamsInfoDataBase.getInstance(mActivity).update(teamsInfo);
    }

    private void dissolveTeam() {
        // The popup is anchored to the dissolve button and blocks the screen until one of the two
        // dissolve listeners dismisses it.
        loadwindows.showAtLocation(button_teamsmessage_dissolution, Gravity.CENTER, 0, 0);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "team_delete");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("team_id",team_id);

        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);

        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM,
                dissolveTeamResponseListener, dissolveTeamErrorListener);
    }

    /**
     * Same request shape as dissolveTeam; only the actioncode and the listeners differ.
     */
    private void getOutTeam() {
        loadwindows.showAtLocation(button_teamsmessage_dissolution, Gravity.CENTER, 0, 0);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "team_member_leave");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("team_id",team_id);

        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);

        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM,
                getOutTeamResponseListener, getOutTeamTeamErrorListener);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the local record instead of the Intent extras, so whatever was saved before
            // the broadcast is what appears here.
            if (intent.getAction().equals("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY")){
                TeamsInfo teamsInfo = TeamsInfoDataBase.getInstance(mActivity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), team_id);
                team_name = teamsInfo.getTeam_name();
                team_city = teamsInfo.getTeam_city();
                team_logo = teamsInfo.getTeam_logo();
                team_intro = teamsInfo.getTeam_intro();
                team_is_need2check = teamsInfo.getTeam_is_need2check();
                // Only name, city and logo are redrawn; intro and need2check are kept in fields so
                // a later updateTeamsInfo writes them back unchanged.
                textview_teamsmessage_teamname.setText(team_name);
                textView_teamsmessage_address.setText(team_city);
                imageView_teamsmessage_teamsiamge.setImageURI(Uri.parse(team_logo));
            }
        }
    };
    //*****************************************************************
    //Listener
    /**
     * 获取团队详情
     */
    Response.Listener<JSONObject> getTeamsMessageResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()){
                try {
                    // Only the first element of the data array is read; further elements are
                    // ignored.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    team_name = jo.getString("team_name");
                    team_creator_guid = jo.getString("creator_guid");
                    team_city = jo.getString("team_city");
                    team_logo = jo.getString("team_logo");
                    team_sport_name = jo.getString("team_sport_name");
                    // The server's creator and member flags replace the ones from the Intent, so
                    // initData can switch the label and join row when membership has changed.
                    is_creator = jo.getString("is_creator");
                    is_members = jo.getString("is_members");
                    team_members_count = jo.getString("team_members_count");
                    team_intro = jo.getString("team_intro");
                    team_is_need2check= jo.getString("team_is_need2check");
                    JSONArray memberList = jo.getJSONArray("team_members");
                    // Re-serialized so the array can be stored in the local record and parsed
                    // again by initData like the Intent value.
                    team_members = memberList.toString();
                    // Saved before re-rendering; a JSONException raised earlier in this block
                    // skips both steps and leaves the Intent values on screen.
                    updateTeamsInfo();
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                ShowError(rh.getErrorCode(),rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener getTeamsMessageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * 解散团队
     */
    Response.Listener<JSONObject> dissolveTeamResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            final ResponseHelper rh = new ResponseHelper(response);
            // The popup is dismissed before the result is checked, so it closes on both success
            // and server-side failure.
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
            if (rh.isResponseOK()){
                final Toast toast = Toast.makeText(mActivity, R.string.tip_dissolution_of_team_success,
                        Toast.LENGTH_LONG);
                toast.show();
                // The local row goes before the broadcast, so the teams list reloads without this
                // team.
                TeamsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndTeamId(loginUserInfo.getUser_guid(),team_id);
                Intent intent = new Intent();
                intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
                mLocalBroadcastManager.sendBroadcast(intent);//发送广播
                // Finishing returns the user to the previous screen, since this team no longer
                // exists for them.
                finish();
            }else {
                ShowError(rh.getErrorCode(),rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener dissolveTeamErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
            // Network failures have no server error code, so an empty code is passed with Volley's
            // message.
            ShowError("", error.getMessage());
        }
    };

    /**
     * 退出团队
     */
    Response.Listener<JSONObject> getOutTeamResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            final ResponseHelper rh = new ResponseHelper(response);
            if (loadwindows != null && loadwindows.isShowing()) {
                loadwindows.dismiss();
            }
            // Checks the failure first, unlike the dissolve listener, but the success path does
            // the same steps: toast, delete the local row, broadcast, finish.
            if (!rh.isResponseOK()){
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }else {
                final Toast toast = Toast.makeText(mActivity, R.string.tip_get_our_team_success, Toast.LENGTH_LONG);
                toast.show();
                // Leaving also removes the local record, because the user no longer belongs to
                // this team.
                TeamsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndTeamId(loginUserInfo.getUser_guid(),team_id);
                Intent intent = new Intent();
                intent.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
                mLocalBroadcastManager.sendBroadcast(intent);//发送广播
                finish();
            }
        }
    };
    Response.ErrorListener getOutTeamTeamErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(loadwindows != null && loadwindows.isShowing()){
                loadwindows.dismiss();
            }
            // Like the dissolve error path, shows Volley's message with an empty error code after
            // closing the popup.
            ShowError("", error.getMessage());
        }
    };
}
