/*
 * Lets the user page through a match group's rounds and enter a score for each match. onCreate
 * reads the group and activity id from the intent. initView then either loads every round of the
 * group or creates one empty first round. title_list and round_data grow in parallel and are
 * indexed by roundIndex. round_list holds the shown round's matches for the list adapter and is
 * refilled whenever roundIndex changes through the previous/next bars or the round picker popup.
 * Tapping a match opens a score dialog that writes winner and loser into that match, posts the
 * score to the server and, on success, sends two local broadcasts.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.EditScoreScheduleGroupAdapter;
import com.action.hzzq.sporter.adapter.ScheduleBottomAdapter;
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
import com.action.hzzq.sporter.view.LoadingDialog;
import com.action.hzzq.sporter.view.MyPopupWindows;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 编辑赛程比分信息的界面
 */
public class EditScoreScheduleDetailsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Used only by setScoreListener to tell other screens to reload after a score is saved.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Hidden in initView, so its click never reaches onClick in practice.
     */
    private LinearLayout ib_editscheduledetails_right;

    private LinearLayout ib_editscheduledetails_left;

    private LinearLayout linearLayout_schedule_agenda_last;

    private LinearLayout linearLayout_schedule_agenda_center;

    private LinearLayout linearLayout_schedule_agenda_next;

    private TextView textView_schedule_agenda_last;

    private TextView textView_schedule_agenda_center;

    private TextView textView_schedule_agenda_next;

    private ListView listview_schedule_agenda_list;

    private EditScoreScheduleGroupAdapter adapter;

    private ScheduleBottomAdapter select_adapter;

    //当前轮次的比赛列表
    private ArrayList<RoundDataInfo> round_list = new ArrayList<RoundDataInfo>();

    /**
     * One RoundInfo per round, in the same order as title_list, so a position in one list names
     * the same round in the other.
     */
    private ArrayList<RoundInfo> round_data = new ArrayList<RoundInfo>();

    /**
     * Round labels shown in the center bar and in the round picker popup; its size is the number
     * of rounds.
     */
    private ArrayList<MatchTitleInfo> title_list = new ArrayList<MatchTitleInfo>();

    private Bundle data;

    private Activity activity;

    private LoginUserInfo loginUserInfo;

    private PopupWindow topWindow;

    private ListView listView_select_agendabottom_list;

    private LinearLayout linearLayout_select_agendabottom_layout00;

    private LinearLayout linearLayout_select_agendabottom_layout01;

    /**
     * Zero-based position into title_list and round_data of the round currently shown.
     */
    private int roundIndex = 0;

    private LoadingDialog loadwindows;

    private String activity_id;

    private String group_id;

    private MatchGroupInfo matchGroupInfo;

    /**
     * Message code the list adapter sends through handler, with the match position in arg1.
     */
    private static final int REMOVE_MODEL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setup_schedule_details);
        activity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        data = getIntent().getExtras();
        if (data != null) {
            // The group arrives as a Serializable extra; initView reads it unconditionally, so the
            // intent must carry extras with "group_list" set.
            matchGroupInfo = (MatchGroupInfo) getIntent().getSerializableExtra("group_list");
            activity_id = data.getString("activity_id");
            // group_id is taken from the group object rather than the extras.
            group_id = matchGroupInfo.getGroup_id();
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        initView();
        initLoadingView();
    }

    private void initLoadingView() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, activity);
    }

    private void initView() {
        ib_editscheduledetails_right = (LinearLayout) findViewById(R.id.ib_editscheduledetails_right);
        ib_editscheduledetails_left = (LinearLayout) findViewById(R.id.ib_editscheduledetails_left);
        ib_editscheduledetails_right.setVisibility(View.GONE);
        linearLayout_schedule_agenda_last = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_last);
        linearLayout_schedule_agenda_center = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_center);
        linearLayout_schedule_agenda_next = (LinearLayout) findViewById(R.id.linearLayout_schedule_agenda_next);
        textView_schedule_agenda_last = (TextView) findViewById(R.id.textView_schedule_agenda_last);
        textView_schedule_agenda_center = (TextView) findViewById(R.id.textView_schedule_agenda_center);
        textView_schedule_agenda_next = (TextView) findViewById(R.id.textView_schedule_agenda_next);
        listview_schedule_agenda_list = (ListView) findViewById(R.id.listview_schedule_agenda_list);
        listview_schedule_agenda_list.setOnItemClickListener(this);
        // The adapter receives round_list itself, so clearing and refilling that list followed by
        // notifyDataSetChanged is how every round switch reaches the screen; activity_id must
        // already be set here, which is why onCreate reads extras first.
        adapter = new EditScoreScheduleGroupAdapter(activity, activity, round_list, activity_id, handler);
        listview_schedule_agenda_list.setAdapter(adapter);
        listview_schedule_agenda_list.setOnItemClickListener(this);
        linearLayout_schedule_agenda_last.setOnClickListener(this);
        linearLayout_schedule_agenda_center.setOnClickListener(this);
        linearLayout_schedule_agenda_next.setOnClickListener(this);
        ib_editscheduledetails_right.setOnClickListener(this);
        ib_editscheduledetails_left.setOnClickListener(this);

        // A group that already has rounds shows them; otherwise a blank first round is created so
        // the screen always has at least one round.
        if (matchGroupInfo.getRound_data().size() != 0) {
            initRound();
        } else {
            initAddRound();
        }


    }

    /**
     * Loops over all rounds and overwrites the center text and round_list on each pass, so the
     * last round ends up shown; with three rounds roundIndex ends at 2.
     */
    private void initRound() {
        ArrayList<RoundInfo> roundInfos = matchGroupInfo.getRound_data();
        for (int i = 0; i < roundInfos.size(); i++) {
            MatchTitleInfo title = new MatchTitleInfo();
            title.setGroup_index(0);
            // The label number comes from the round's own string parsed as an int, not from its
            // position; a non-numeric round string makes parseInt throw.
            title.setRound_index(Integer.parseInt(roundInfos.get(i).getRound()));
            title.setMatch_title("第" + title.getRound_index() + "轮");
            textView_schedule_agenda_center.setText(title.getMatch_title());
            textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);
            title_list.add(title);
            round_data.add(roundInfos.get(i));
            // addAll copies the match references, so round_list and the RoundInfo's list share the
            // same RoundDataInfo objects while being separate lists.
            round_list.clear();
            round_list.addAll(round_data.get(i).getList());
            roundIndex = i;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only when the group has no rounds, so roundIndex is still 0 and the new round is
     * labelled and numbered 1.
     */
    private void initAddRound() {
        MatchTitleInfo title = new MatchTitleInfo();
        title.setGroup_index(0);
        title.setRound_index(roundIndex + 1);
        title.setMatch_title("第" + (roundIndex + 1) + "轮");
        textView_schedule_agenda_center.setText(title.getMatch_title());
        textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);
        title_list.add(title);
        //初始化默认一个轮次
        RoundInfo info = new RoundInfo();
        info.setRound(String.valueOf(roundIndex + 1));
        round_data.add(info);

        //更新显示
        round_list.clear();
        // roundIndex is 0 here, which points at the RoundInfo just added.
        round_list.addAll(round_data.get(roundIndex).getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * The two popup layouts from initTopView also route here; their ids have no case, so they fall
     * to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            default:
                break;
        }
    }

    private void gotoNextRound() {
        // i is the number of matches in the shown round, not a round count.
        int i = round_list.size();
        if (i == 0) {
            Toast.makeText(activity, "该轮次没有比赛，无法新增轮次", Toast.LENGTH_LONG).show();
        } else {
            // The completeness check on the last match applies only when roundIndex equals i - 1;
            // for example, with 4 matches and roundIndex 3, a last match missing its time blocks
            // the move, while with roundIndex 1 the check is skipped.
            if (roundIndex == (i - 1)
                    && (TextUtils.isEmpty(round_list.get(i - 1).getMatch_address())
                    || TextUtils.isEmpty(round_list.get(i - 1).getMatch_time())
                    || TextUtils.isEmpty(round_list.get(i - 1).getMatch_home_guid())
                    || TextUtils.isEmpty(round_list.get(i - 1).getMatch_away_guid())
            )) {
                Toast.makeText(activity, "比赛资料填写不完整，无法新增轮次", Toast.LENGTH_LONG).show();
            } else {
                // Only moves to a round that already exists; with 3 titles and roundIndex 2 the
                // end-of-list toast appears instead.
                if ((roundIndex + 1) < title_list.size()) {
                    roundIndex++;
                    textView_schedule_agenda_center.setText(title_list.get(roundIndex).getMatch_title());
                    round_list.clear();
                    round_list.addAll(round_data.get(roundIndex).getList());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "已经到最后啦！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds a fresh popup listing every round label on each tap of the center bar; choosing an
     * entry is handled by listView_select_agendatop_listener.
     */
    private void initTopView() {
        View view = activity.getLayoutInflater().inflate(R.layout.select_agenda_bottom_view, null, false);
        select_adapter = new ScheduleBottomAdapter(activity, title_list);
        listView_select_agendabottom_list = (ListView) view.findViewById(R.id.listView_select_agendabottom_list);
        listView_select_agendabottom_list.setAdapter(select_adapter);
        listView_select_agendabottom_list.setOnItemClickListener(listView_select_agendatop_listener);
        linearLayout_select_agendabottom_layout00 = (LinearLayout) view.findViewById(R.id.linearLayout_select_agendabottom_layout00);
        linearLayout_select_agendabottom_layout01 = (LinearLayout) view.findViewById(R.id.linearLayout_select_agendabottom_layout01);
        linearLayout_select_agendabottom_layout00.setOnClickListener(this);
        linearLayout_select_agendabottom_layout01.setOnClickListener(this);
        int height;
        // The height is 35dp per row, capped at five rows: 3 rounds give 105dp and 8 rounds give
        // 175dp, and the list scrolls past five.
        if (title_list.size() <= 5)
            height = Tool.dip2px(activity, title_list.size() * 35);
        else
            height = Tool.dip2px(activity, 5 * 35);
        topWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // On older Android releases a PopupWindow closes on an outside touch only when it has a
        // background, so an empty BitmapDrawable is set for that purpose.
        topWindow.setBackgroundDrawable(new BitmapDrawable());
        topWindow.setOutsideTouchable(true);
        topWindow.setFocusable(true);
        //通过纵向偏移来微调下界
        topWindow.showAsDropDown(linearLayout_schedule_agenda_center, 0, Tool.dip2px(activity, 5));
    }

    //转到某一轮次
    private AdapterView.OnItemClickListener listView_select_agendatop_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup position maps straight to roundIndex because the picker adapter is built
            // from title_list, which parallels round_data.
            roundIndex = position;
            if (roundIndex == (title_list.size() - 1)) {
                textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);
            } else {
                textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);
            }

            // Both branches above set the same next label; the center label and match list then
            // follow the chosen round.
            textView_schedule_agenda_center.setText(title_list.get(position).getMatch_title());
            //这里更新明细数据
            round_list.clear();
            round_list.addAll(round_data.get(roundIndex).getList());
            adapter.notifyDataSetChanged();
            topWindow.dismiss();
        }
    };

    private void gotoLastRound() {
        //判断比赛的赛程是否为1
        if (title_list.size() == 1) {
            // With a single round there is nothing to step back to, so it reports the end.
            Toast.makeText(activity, "已经到最后啦！", Toast.LENGTH_LONG).show();
        } else if ((roundIndex - 1) >= 0) {
            // Reached only when roundIndex is at least 1, so the index never goes below 0.
            roundIndex--;
            textView_schedule_agenda_center.setText(title_list.get(roundIndex).getMatch_title());
            textView_schedule_agenda_next.setText(R.string.schedulegroup_bottom_bar_next);

            //这里更新明细数据
            round_list.clear();
            round_list.addAll(round_data.get(roundIndex).getList());
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, "已经到最前啦！", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is stored in a field because the score dialog's confirm button reads it
        // later; it indexes round_list, the shown round.
        onclickItemIndex = position;
        initChooseScorePopView();
    }

    /**
     * Runs on the main thread because it is created there; REMOVE_MODEL deletes from the
     * RoundInfo's own list in round_data, and this handler does not modify round_list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REMOVE_MODEL:
                    int removeIndex = msg.arg1;
                    // removeIndex must be a valid position in the current round's list or remove
                    // throws.
                    round_data.get(roundIndex).getList().remove(removeIndex);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * -1 until a match row is tapped; the score dialog is opened only after onItemClick sets it.
     */
    private int onclickItemIndex = -1;
    private EditText editText_select_score_home;
    private EditText editText_select_score_away;
    private Button button_select_score_ok;
    private Button button_select_score_cancel;
    private MyPopupWindows chooseScoreView;
    private TextView textView_select_score_homename;

    private TextView textView_select_score_awayname;

    private SimpleDraweeView imageView_select_score_home;

    private SimpleDraweeView imageView_select_score_away;

    /**
     * Builds a new score dialog on each tap and pre-fills it from round_list at onclickItemIndex.
     */
    private void initChooseScorePopView() {
        View view = getLayoutInflater().inflate(R.layout.pop_select_score_schedule_address, null, false);
        button_select_score_cancel = (Button) view.findViewById(R.id.button_select_score_cancel);
        button_select_score_ok = (Button) view.findViewById(R.id.button_select_score_ok);
        editText_select_score_home = (EditText) view.findViewById(R.id.editText_select_score_home);
        editText_select_score_away = (EditText) view.findViewById(R.id.editText_select_score_away);
        textView_select_score_homename = (TextView) view.findViewById(R.id.textView_select_score_homename);
        textView_select_score_awayname = (TextView) view.findViewById(R.id.textView_select_score_awayname);
        imageView_select_score_home = (SimpleDraweeView) view.findViewById(R.id.imageView_select_score_home);
        imageView_select_score_away = (SimpleDraweeView) view.findViewById(R.id.imageView_select_score_away);
        imageView_select_score_home.setImageURI(Uri.parse(round_list.get(onclickItemIndex).getMatch_home_logo()));
        imageView_select_score_away.setImageURI(Uri.parse(round_list.get(onclickItemIndex).getMatch_away_logo()));
        textView_select_score_homename.setText(round_list.get(onclickItemIndex).getMatch_home_name());
        textView_select_score_awayname.setText(round_list.get(onclickItemIndex).getMatch_away_name());

        //比分信息的初始化
        if (!TextUtils.isEmpty(round_list.get(onclickItemIndex).getWinner_guid())) {
            // Stored scores are kept as winner and loser, so they are mapped back to home and away
            // by comparing guids; for example, home "A" with winner "A", winner score 3 and loser
            // score 1 shows 3 for home and 1 for away.
            if (round_list.get(onclickItemIndex).getMatch_home_guid().equals(round_list.get(onclickItemIndex).getWinner_guid())) {
                editText_select_score_home.setText(round_list.get(onclickItemIndex).getWinner_score());
                editText_select_score_away.setText(round_list.get(onclickItemIndex).getLoser_score());
            } else {
                editText_select_score_home.setText(round_list.get(onclickItemIndex).getLoser_score());
                editText_select_score_away.setText(round_list.get(onclickItemIndex).getWinner_score());
            }
        }

        button_select_score_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseScoreView.dismiss();
            }
        });

        button_select_score_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are read when confirm is pressed, not when the dialog opens.
                String home_score = editText_select_score_home.getText().toString();
                String away_score = editText_select_score_away.getText().toString();
                // Both scores are required; one empty field keeps the dialog open with a toast.
                if (TextUtils.isEmpty(home_score) || TextUtils.isEmpty(away_score)) {
                    Toast.makeText(activity, "比分填写完整！", Toast.LENGTH_LONG).show();
                } else {
                    // Ties go to the home side: 2 to 2 makes home the winner with winner score "2"
                    // and loser score "2"; input that is not an integer makes parseInt throw.
                    if (Integer.parseInt(home_score) >= Integer.parseInt(away_score)) {
                        round_list.get(onclickItemIndex).setWinner_guid(round_list.get(onclickItemIndex).getMatch_home_guid());
                        round_list.get(onclickItemIndex).setLoser_guid(round_list.get(onclickItemIndex).getMatch_away_guid());
                        round_list.get(onclickItemIndex).setWinner_score(home_score);
                        round_list.get(onclickItemIndex).setLoser_score(away_score);
                    } else {
                        round_list.get(onclickItemIndex).setWinner_guid(round_list.get(onclickItemIndex).getMatch_away_guid());
                        round_list.get(onclickItemIndex).setLoser_guid(round_list.get(onclickItemIndex).getMatch_home_guid());
                        round_list.get(onclickItemIndex).setWinner_score(away_score);
                        round_list.get(onclickItemIndex).setLoser_score(home_score);
                    }
                    // The row is changed in memory before the server answers, and neither listener
                    // reverts it; since round_list shares objects with round_data, the change also
                    // shows after switching rounds.
                    setScore(round_list.get(onclickItemIndex).getMatch_id(), home_score, away_score);
                    chooseScoreView.dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The dialog is shown centered over the match list, and outside touches close it.
        chooseScoreView = new MyPopupWindows(view, activity);
        chooseScoreView.setBackgroundDrawable(new BitmapDrawable());
        chooseScoreView.setOutsideTouchable(true);
        chooseScoreView.setTouchable(true);
        chooseScoreView.setFocusable(true);
        chooseScoreView.showAtLocation(listview_schedule_agenda_list, Gravity.CENTER, 0, 0);
    }


    /**
     * Sends the raw home and away strings keyed by match_id as a POST to the activity endpoint;
     * the reply goes to setScoreListener or errorListener.
     */
    private void setScore(String match_id, String home_score, String away_score) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("actioncode", "activity_match_score_manage");
        map.put("user_guid", loginUserInfo.getUser_guid());
        map.put("match_id", match_id);
        map.put("home_score", home_score);
        map.put("away_score", away_score);
        // A token is first derived from the timestamp and then combined with the user guid, so the
        // same timestamp must be sent alongside it.
        String timestamp = Tool.getTimeStamp();
        map.put("timestamp", timestamp);
        String token = MessageTokenEncode.getTimeStampToken(timestamp);
        token = MessageTokenEncode.getUserGuidToken(token, loginUserInfo.getUser_guid());
        map.put("token", token);

        VolleyQueue.getInstance(activity).onRequestPostObject(map, UrlUtil.URL_ACTIVITY, setScoreListener, errorListener);

    }

    Response.Listener<JSONObject> setScoreListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // ResponseHelper decides success from the reply body; failures show the server's code
            // and message through ShowError.
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                Intent mIntent = new Intent();
                // Two separate local broadcasts let screens listening for either action refresh
                // after a score change.
                mIntent.setAction("com.action.hzzq.UPDATE_ACTION_MATCH_LIST");
                mLocalBroadcastManager.sendBroadcast(mIntent);
                Intent mIntent2 = new Intent();
                mIntent2.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_AGENDA_LIST");
                mLocalBroadcastManager.sendBroadcast(mIntent2);
            } else
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley failures carry no server error code, so an empty code is passed along with
            // Volley's message.
            ShowError("", error.getMessage());
        }
    };


}
