/*
 * Edits a group's match schedule, kept as a list of rounds in round_data and shown one round at a
 * time. showRound copies the chosen round's matches into round_list, the list the adapter
 * displays. Both lists hold the same RoundDataInfo objects, so edits made through the adapter
 * reach round_data, but adds and removes must touch both: addMatch does this itself, and removals
 * come back from the adapter through the handler. addMatch and gotoNextRound refuse to grow the
 * schedule while the last match is incomplete. gotoUpdate checks every match, then sends all
 * rounds, broadcasts refreshes and closes the screen.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.AddScheduleGroupAdapter;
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
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑赛程：the saved rounds of one group ("group_list") shown round by round with
 * AddScheduleGroupAdapter, where matches can be changed, added or removed. The right button sends
 * every round again with activity_match_manage.
 */
public class EditScheduleDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The msg.what value the handler below treats as a row removal.
     */
    private static final int REMOVE_MODEL = 101;

    private Activity activity;
    private LoginUserInfo loginUserInfo;
    private LinearLayout ib_editscheduledetails_left, ib_editscheduledetails_right;
    private LinearLayout linearLayout_schedule_agenda_last, linearLayout_schedule_agenda_next;
    private TextView textView_schedule_agenda_center, textView_schedule_agenda_next;
    private ListView listview_schedule_agenda_list;
    private ImageView imageView_add_schedule_icon;
    private AddScheduleGroupAdapter adapter;
    private LoadingDialog loadwindows;

    /** 当前轮次的比赛，适配器显示的列表 */
    private ArrayList<RoundDataInfo> round_list = new ArrayList<RoundDataInfo>();
    /** 所有轮次 */
    private ArrayList<RoundInfo> round_data = new ArrayList<RoundInfo>();
    /**
     * Index in round_data of the round on screen. Only showRound sets it, and it stays in range
     * because nothing removes from round_data.
     */
    private int roundIndex = 0;

    private Bundle data;
    private MatchGroupInfo matchGroupInfo;
    private String activity_id, group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setup_schedule_details);
        activity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        data = getIntent().getExtras();
        if (data != null) {
            // The group arrives as a serializable extra; without extras matchGroupInfo stays null,
            // and so does group_id.
            matchGroupInfo = (MatchGroupInfo) getIntent().getSerializableExtra("group_list");
            activity_id = data.getString("activity_id");
        }
        if (matchGroupInfo != null) {
            group_id = matchGroupInfo.getGroup_id();
            // addAll copies the round references into this screen's own list, so rounds added
            // later do not enter matchGroupInfo's list, while changes inside existing RoundInfo
            // objects do.
            round_data.addAll(matchGroupInfo.getRound_data());
        }
        // A group without saved rounds starts with an empty round 1.
        if (round_data.size() == 0) {
            RoundInfo roundInfo = new RoundInfo();
            roundInfo.setRound("1");
            round_data.add(roundInfo);
        }
        // This order is needed: initView uses activity_id for the adapter, and showRound needs the
        // adapter and the title views.
        initView();
        initLoadingView();
        showRound(0);
    }

    private void initLoadingView() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, activity);
    }

    private void initView() {
        ib_editscheduledetails_left = (LinearLayout) findViewById(R.id.ib_editscheduledetails_left);
        ib_editscheduledetails_right = (LinearLayout) findViewById(R.id.ib_editscheduledetails_right);
        linearLayout_schedule_agenda_last = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_last);
        linearLayout_schedule_agenda_next = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_next);
        textView_schedule_agenda_center = (TextView) findViewById(R.id.textView_schedule_agenda_center);
        textView_schedule_agenda_next = (TextView) findViewById(R.id.textView_schedule_agenda_next);
        listview_schedule_agenda_list = (ListView) findViewById(R.id.listview_schedule_agenda_list);

        // The adapter is given round_list itself, so that list must only be cleared and refilled,
        // never replaced, or the adapter would keep showing the old list.
        adapter = new AddScheduleGroupAdapter(activity, activity, round_list, activity_id, handler);
        View footerView = getLayoutInflater().inflate(R.layout.add_schedule_bottom, null);
        imageView_add_schedule_icon = (ImageView) footerView.findViewById(R.id.imageView_add_schedule_icon);
        // The footer is not selectable and is added before setAdapter, which older Android
        // versions require for footer views.
        listview_schedule_agenda_list.addFooterView(footerView, null, false);
        listview_schedule_agenda_list.setAdapter(adapter);

        ib_editscheduledetails_left.setOnClickListener(this);
        ib_editscheduledetails_right.setOnClickListener(this);
        linearLayout_schedule_agenda_last.setOnClickListener(this);
        linearLayout_schedule_agenda_next.setOnClickListener(this);
        imageView_add_schedule_icon.setOnClickListener(this);
    }

    /**
     * Shows round index; the title uses the round's own number, for example "2" gives "第2轮".
     */
    private void showRound(int index) {
        roundIndex = index;
        textView_schedule_agenda_center.setText("第" + round_data.get(roundIndex).getRound() + "轮");
        // The last round shows the tail label and any other round the next label; for example,
        // with three rounds, index 2 gets the tail label.
        if (roundIndex == round_data.size() - 1) {
            textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_tail);
        } else {
            textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);
        }
        // The list is cleared and refilled in place to keep the reference the adapter holds. Its
        // entries are the round's own RoundDataInfo objects, so edits in the list write straight
        // into round_data.
        round_list.clear();
        round_list.addAll(round_data.get(roundIndex).getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages from the
     * adapter are handled on the UI thread, where round_data is also changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is an int, so remove takes it as a position, not an object. The position
                // matches because round_list and the round's list hold the same matches in the
                // same order.
                case REMOVE_MODEL:
                    // arg1 is the row in the round on screen; the adapter has already removed it
                    // from round_list.
                    round_data.get(roundIndex).getList().remove(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_editscheduledetails_left:
                finish();
                break;
            case R.id.ib_editscheduledetails_right:
                gotoUpdate();
                break;
            case R.id.linearLayout_schedule_agenda_last:
                // Moving back stops at the first round with a toast; there is no wrap-around.
                if (roundIndex > 0) {
                    showRound(roundIndex - 1);
                } else {
                    Toast.makeText(activity, "已经到最前啦！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.linearLayout_schedule_agenda_next:
                gotoNextRound();
                break;
            case R.id.imageView_add_schedule_icon:
                addMatch();
                break;
            default:
                break;
        }
    }

    /**
     * A match is complete when address, time, home and away are all set; TextUtils.isEmpty treats
     * null and "" alike as unset.
     */
    private boolean isComplete(RoundDataInfo info) {
        return !(TextUtils.isEmpty(info.getMatch_address()) || TextUtils.isEmpty(info.getMatch_time())
                || TextUtils.isEmpty(info.getMatch_home_guid()) || TextUtils.isEmpty(info.getMatch_away_guid()));
    }

    /**
     * Past the last round a new round is added, but only after a complete match in this one.
     */
    private void gotoNextRound() {
        // A later round already exists, so this only moves to it, without any check.
        if (roundIndex + 1 < round_data.size()) {
            showRound(roundIndex + 1);
        } else if (round_list.size() == 0 || !isComplete(round_list.get(round_list.size() - 1))) {
            Toast.makeText(activity, "比赛资料填写不完整，无法新增轮次", Toast.LENGTH_LONG).show();
        } else {
            RoundInfo roundInfo = new RoundInfo();
            // The new round number is the current, last round's number plus one; for example "3"
            // gives "4".
            roundInfo.setRound(String.valueOf(Integer.parseInt(round_data.get(roundIndex).getRound()) + 1));
            round_data.add(roundInfo);
            showRound(roundIndex + 1);
        }
    }

    private void addMatch() {
        // An empty round can always take its first match; otherwise the last match must be
        // complete.
        if (round_list.size() != 0 && !isComplete(round_list.get(round_list.size() - 1))) {
            Toast.makeText(activity, "比赛资料填写不完整，无法新增比赛", Toast.LENGTH_LONG).show();
            return;
        }
        // The same object goes into the round and the shown list, so edits through the adapter
        // reach what is sent.
        RoundDataInfo info = new RoundDataInfo();
        round_data.get(roundIndex).getList().add(info);
        round_list.add(info);
        adapter.notifyDataSetChanged();
    }

    private void gotoUpdate() {
        // Checks every match of every round, not only the round on screen, and the first
        // incomplete one stops the send; a round with no matches passes.
        for (int i = 0; i < round_data.size(); i++) {
            ArrayList<RoundDataInfo> list = round_data.get(i).getList();
            for (int j = 0; j < list.size(); j++) {
                if (!isComplete(list.get(j))) {
                    Toast.makeText(activity, "比赛资料填写不完整，请填写完整", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // The dialog is shown before the request and closed in both listeners, or in the catch
        // when no request was made.
        loadwindows.showAtLocation(listview_schedule_agenda_list, Gravity.CENTER, 0, 0);
        try {
            updateManage();
        } catch (JSONException e) {
            e.printStackTrace();
            loadwindows.dismiss();
        }
    }

    /** 提交约赛数据（所有轮次经 Gson 序列化） */
    private void updateManage() throws JSONException {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("actioncode", "activity_match_manage");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("group_id", group_id);
        // Gson writes all rounds as JSON text, which is parsed back into a JSONArray so the map
        // holds an array rather than a string; a parse failure is the JSONException that
        // gotoUpdate handles.
        hashMap.put("round_data", new JSONArray(new Gson().toJson(round_data)));
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        // The token is derived from the same timestamp sent in the map, then combined with the
        // user guid.
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPostObject(hashMap, UrlUtil.URL_ACTIVITY, updateManageListener, errorListener);
    }

    Response.Listener<JSONObject> updateManageListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // The dialog is closed before the result is checked, so it goes away on a failed reply
            // too.
            loadwindows.dismiss();
            if (rh.isResponseOK()) {
                // The group list and the agenda page both reload the matches on these.
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
                Intent mIntent = new Intent();
                mIntent.setAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
                mLocalBroadcastManager.sendBroadcast(mIntent);
                Intent mIntent2 = new Intent();
                mIntent2.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_LIST");
                mLocalBroadcastManager.sendBroadcast(mIntent2);
                // The screen closes only on success; on an error reply the edits stay on screen
                // for another try.
                finish();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadwindows.dismiss();
            // An empty code marks a network failure; BaseActivity.ShowError falls back to the
            // network text when Volley gives no message.
            ShowError("", error.getMessage());
        }
    };
}
