/*
 * Reads the team from the local table in onCreate, keyed by user guid and team id, and shows its
 * name, city and introduction; with no row the name and introduction stay empty. When the caller
 * marks the user as leader and the row exists, tapping the name or the introduction starts an edit
 * page for a result. onActivityResult matches the request and result codes, then passes the new
 * value, with the other field unchanged, to updateTeam. team_name and team_intro hold the values
 * last accepted, and every later edit starts from them.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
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

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 团队资料：name and introduction of one of the user's teams, read from the local team table. The
 * leader edits them through EditTeamsNameAcitivity and EditTeamsIntroductionActivity; each change
 * is sent with team_update, stored locally and announced to the team page.
 */
public class TeamsDetialActivity extends BaseActivity implements View.OnClickListener {
    /** 编辑页返回的结果码 */
    private static final int RETRUE_EDIT_TEAM_NAME = 102;
    /**
     * The introduction page answers with 101 and the name page with 102; onActivityResult requires
     * each to arrive with its own request code, so a result under the wrong request is ignored.
     */
    private static final int RETRUE_EDIT_TEAM_INTRODUCE = 101;
    /**
     * Request codes 1 and 2 tell onActivityResult which edit page returned.
     */
    private static final int REQUEST_EDIT_TEAM_NAME = 1;
    private static final int REQUEST_EDIT_TEAM_INTRODUCE = 2;

    private Activity mActivity;
    private LinearLayout ib_teamsdetial_left;
    private TextView textView_teamsdetial_name;
    private TextView textView_teamsdetial_location;
    private TextView textView_teamdetialmessage_new_introduction;
    private LoginUserInfo loginUserInfo;
    private TeamsInfo teamsInfo;
    private String team_id;
    private String is_member;
    private String is_leader;
    /**
     * These start as empty strings and change only from the local row or from an update the server
     * accepted.
     */
    private String team_name = "";
    private String team_intro = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teams_detial);
        mActivity = this;
        // The stored login is read before the team lookup because its user guid is part of the
        // key, and it is used again to sign each update.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            team_id = intent.getStringExtra("team_id");
            is_member = intent.getStringExtra("is_member");
            is_leader = intent.getStringExtra("is_leader");
        }
        // Null when no row matches this user and team; initView then leaves the city at its layout
        // default and enables no editing.
        teamsInfo = TeamsInfoDataBase.getInstance(mActivity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), team_id);
        initView();
    }

    private void initView() {
        ib_teamsdetial_left = (LinearLayout) findViewById(R.id.ib_teamsdetial_left);
        textView_teamsdetial_name = (TextView) findViewById(R.id.textView_teamsdetial_name);
        textView_teamsdetial_location = (TextView) findViewById(R.id.textView_teamsdetial_location);
        textView_teamdetialmessage_new_introduction = (TextView) findViewById(R.id.textView_teamdetialmessage_new_introduction);
        if (teamsInfo != null) {
            team_name = teamsInfo.getTeam_name();
            team_intro = teamsInfo.getTeam_intro();
            textView_teamsdetial_location.setText(teamsInfo.getTeam_city());
        }
        textView_teamsdetial_name.setText(team_name);
        textView_teamdetialmessage_new_introduction.setText(team_intro);
        ib_teamsdetial_left.setOnClickListener(this);
        // Only the leader of a team stored locally may edit it.
        if ("1".equals(is_leader) && teamsInfo != null) {
            // These listeners are set only in this case, which is what lets updateTeam use
            // teamsInfo without a null check.
            textView_teamsdetial_name.setOnClickListener(this);
            textView_teamdetialmessage_new_introduction.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_teamsdetial_left:
                finish();
                break;
            // The braces give each case its own intent variable.
            case R.id.textView_teamsdetial_name: {
                Intent intent = new Intent(mActivity, EditTeamsNameAcitivity.class);
                // The current name goes out under team_name, the same key under which
                // onActivityResult reads the edited name.
                intent.putExtra("team_name", team_name);
                startActivityForResult(intent, REQUEST_EDIT_TEAM_NAME);
                break;
            }
            case R.id.textView_teamdetialmessage_new_introduction: {
                Intent intent = new Intent(mActivity, EditTeamsIntroductionActivity.class);
                intent.putExtra("team_introduce", team_intro);
                startActivityForResult(intent, REQUEST_EDIT_TEAM_INTRODUCE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A page closed without setting a result delivers null data, so that case stops here
        // before any extra is read.
        if (data == null) {
            return;
        }
        // The edit pages answer with their own result codes; going back changes nothing.
        if (requestCode == REQUEST_EDIT_TEAM_NAME && resultCode == RETRUE_EDIT_TEAM_NAME) {
            // team_update takes both fields, so the introduction is resent as it stands; renaming
            // A to B calls updateTeam("B", current introduction).
            updateTeam(data.getStringExtra("team_name"), team_intro);
        } else if (requestCode == REQUEST_EDIT_TEAM_INTRODUCE && resultCode == RETRUE_EDIT_TEAM_INTRODUCE) {
            updateTeam(team_name, data.getStringExtra("team_introduce"));
        }
    }

    /**
     * Sends both fields; the screen and the local row change only when the server accepts them.
     */
    private void updateTeam(final String name, final String intro) {
        // The request carries the action code, the user guid, the team and both fields, then a
        // timestamp and a token built from that timestamp and the user guid.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "team_update");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("team_id", team_id);
        hashMap.put("team_name", name);
        hashMap.put("team_intro", intro);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseHelper rh = new ResponseHelper(response);
                if (rh.isResponseOK()) {
                    // The fields, views and stored row change only here, so a rejected or failed
                    // request leaves the old name and introduction in place, and the next edit
                    // starts from them.
                    team_name = name;
                    team_intro = intro;
                    textView_teamsdetial_name.setText(team_name);
                    textView_teamdetialmessage_new_introduction.setText(team_intro);
                    teamsInfo.setTeam_name(team_name);
                    teamsInfo.setTeam_intro(team_intro);
                    // The row is written before the broadcast, so receivers that reread it see the
                    // new values.
                    TeamsInfoDataBase.getInstance(mActivity).update(teamsInfo);
                    // The team pages reread the team from the local table on this broadcast.
                    Intent intent = new Intent();
                    intent.setAction("com.action.hzzq.UPDATE_TEAMS_MESSAGE_ACTIVITY");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    Toast.makeText(mActivity, R.string.tip_modift_team_success, Toast.LENGTH_LONG).show();
                } else {
                    // A refusal passes the server's code and message to ShowError; a transport
                    // failure below passes an empty code and the Volley message.
                    ShowError(rh.getErrorCode(), rh.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowError("", error.getMessage());
            }
        });
    }
}
