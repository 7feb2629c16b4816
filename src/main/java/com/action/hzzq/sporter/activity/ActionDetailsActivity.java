/*
 * Shows the detail screen for one competitive activity. It reads the activity id and the starting
 * tab index from the launching intent, and fetches the activity record from the server the first
 * time the window gains focus. From the reply it fills the header and builds five tab fragments,
 * which all receive the same Bundle of fetched fields. Every tab change goes through seleterPager,
 * which resets all tab looks before the caller paints the chosen one. A local update broadcast
 * clears the pages and fetches again, after which the Bundle is broadcast back out; a dissolution
 * broadcast closes the screen.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.ActionDetailsPagerAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.fragment.ActionPagerAddFragment;
import com.action.hzzq.sporter.fragment.ActionPagerAgendaFragment;
import com.action.hzzq.sporter.fragment.ActionPagerDataFragment;
import com.action.hzzq.sporter.fragment.ActionPagerHotFragment;
import com.action.hzzq.sporter.fragment.ActionPagerMemberFragment;
import com.action.hzzq.sporter.fragment.BaseFragment;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.action.hzzq.sporter.view.NoScrollViewPager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞技活动详情页
 */
public class ActionDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indices. They must match the order in which the response listener adds fragments to
     * fragmentLists (member, agenda, add, data, hot), because seleterPager passes them straight to
     * setCurrentItem as page positions.
     */
    private final static int MAIN_MEMBER = 0;
    private final static int MAIN_AGENDA = 1;
    private final static int MAIN_ADD = 2;
    private final static int MAIN_DATA = 3;
    private final static int MAIN_HOT = 4;

    private Activity mActivity;
    /**
     * Pages for the pager. The list is empty until the first successful response fills it and is
     * cleared again by the update broadcast; every change is followed by
     * mAdapter.notifyDataSetChanged().
     */
    private ArrayList<BaseFragment> fragmentLists = new ArrayList<BaseFragment>();

    /**
     * ib_actiondetails_right and linearLayout_actdet_layout start hidden in initView and are only
     * shown after the first successful fetch.
     */
    private LinearLayout ib_actiondetails_left, ib_actiondetails_right, linearLayout_actdet_layout, linearLayout_hotevents_item_userhead_background,
            button_actdet_page_add, button_actdet_page_data, button_actdet_page_agenda, button_actdet_page_hot, button_actdet_page_member;
    private ImageView imageView_actdet_page_data, imageView_actdet_page_member, imageView_actdet_page_agenda, imageView_actdet_page_hot, imageView_actdet_activity_type;
    private TextView textView_actdet_page_data, textView_actdet_page_member, textView_actdet_page_agenda, textView_actdet_page_hot, textView_actdet_tite, textView_actdet_time,
            textView_actdet_location;
    private SimpleDraweeView imageView_actdet_userhead, imageView_actdet_background;

    private ActionPagerMemberFragment actionPagerMemberFragment;
    private ActionPagerAgendaFragment actionPagerAgendaFragment;
    private ActionPagerAddFragment actionPagerAddFragment;
    private ActionPagerDataFragment actionPagerDataFragment;
    private ActionPagerHotFragment actionPagerHotFragment;
    private NoScrollViewPager viewPager_actdet_pager;
    /**
     * One Bundle reused across fetches. The response listener fills it, sets it as arguments on
     * all five fragments, sends it to ActionDetialMessageActivity and includes it in the refresh
     * broadcast.
     */
    private Bundle bundle = new Bundle();
    private LocalBroadcastManager mLocalBroadcastManager;
    private ActionDetailsPagerAdapter mAdapter;
    /**
     * Index of the selected tab. onCreate overwrites this default with the intent's pager_arg, or
     * MAIN_DATA if that extra is absent; the click handlers compare against it so that tapping the
     * current tab does nothing.
     */
    private int pagerArg = MAIN_ADD;
    private String activity_id, match_type, creator_guid, creator_nick_name, creator_logo, activity_name, sport_name, activity_logo, activity_is_need2check, activity_content;
    private String activity_type, is_member, is_fav, is_modify, fav_num, is_offical, statistics_url, activity_need_proof, need_idcard, need_insurance, need_studentid, need_other;
    private String activity_start_time, activity_deadline, activity_end_time, activity_city, activity_address, activity_max_num, min_age, max_age, activity_status;
    /**
     * True when the activity's creator_guid equals the logged-in user's guid; it is passed to the
     * fragments through the bundle.
     */
    private boolean is_leader;
    /**
     * Read once in onCreate; its guid is sent with every detail request and used for the is_leader
     * check.
     */
    private LoginUserInfo loginUserInfo;

    private LoadingDialog loadingGifDialog;

    /**
     * Set to false on the first focus gain, so the detail request and the loading dialog happen
     * only once, not on every later focus change.
     */
    private boolean fristInfo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_action_details);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            activity_id = intent.getStringExtra("activity_id");
            // The pager_arg extra picks the opening tab; without it the data tab (index 3) opens.
            pagerArg = intent.getIntExtra("pager_arg", MAIN_DATA);
        }
        // The receiver is registered before any fetch, so an update or dissolution broadcast sent
        // while the first request is running is still handled. It is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_ACTION_DETAILS");
        intentFilter.addAction("com.action.hzzq.DISSOLUTION_ACTION");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        initView();
        // Builds a loading dialog now; onWindowFocusChanged builds a new one and replaces this
        // instance before showing it.
        initLoadingView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This callback runs on every focus change, such as returning from a child screen, so the
        // fristInfo flag limits the fetch to the first gain.
        if (hasFocus && fristInfo) {
            fristInfo = false;
            initLoadingView();
            // The request goes out before the dialog is shown. Volley delivers replies on the main
            // thread, so the reply cannot run before the showAtLocation call below, and the
            // listeners can then dismiss the dialog.
            getActivityMessage();
            if (loadingGifDialog != null) {
                loadingGifDialog.showAtLocation(new View(mActivity), Gravity.CENTER, 0, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocalBroadcastManager != null) {
            // Unregistering stops broadcasts from reaching a destroyed screen, for example a
            // refetch on a finished activity.
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        // Both response listeners check for null, so a reply that arrives after destroy skips the
        // dismiss.
        loadingGifDialog = null;
    }

    /**
     * 加载动画
     */
    private void initLoadingView() {
        // Inflates the spinner layout with no parent and wraps it in a LoadingDialog that has no
        // dimming or background, so only the spinner shows.
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity, false); // 复用加载数据的菊花
        loadingGifDialog.setLight(false);
        loadingGifDialog.setBackgroudRelativeLayout(getResources().getColor(R.color.transparent)); // 去除遮盖背景色
        loadingGifDialog.setBackgroudLinearLayout(0); // 去除背景
    }

    private void initView() {

        ib_actiondetails_left = (LinearLayout) findViewById(R.id.ib_actiondetails_left);
        ib_actiondetails_right = (LinearLayout) findViewById(R.id.ib_actiondetails_right);
        // Hidden so that the detail screen cannot be opened with an empty bundle; the first
        // successful response makes it visible.
        ib_actiondetails_right.setVisibility(View.GONE);
        linearLayout_actdet_layout = (LinearLayout) findViewById(R.id.linearLayout_actdet_layout);
        // The header block stays hidden until the activity data has been bound to it.
        linearLayout_actdet_layout.setVisibility(View.GONE);
        linearLayout_hotevents_item_userhead_background = (LinearLayout) findViewById(R.id.linearLayout_hotevents_item_userhead_background);
        button_actdet_page_add = (LinearLayout) findViewById(R.id.button_actdet_page_add);
        button_actdet_page_data = (LinearLayout) findViewById(R.id.button_actdet_page_data);
        button_actdet_page_agenda = (LinearLayout) findViewById(R.id.button_actdet_page_agenda);
        button_actdet_page_hot = (LinearLayout) findViewById(R.id.button_actdet_page_hot);
        button_actdet_page_member = (LinearLayout) findViewById(R.id.button_actdet_page_member);
        imageView_actdet_page_data = (ImageView) findViewById(R.id.imageView_actdet_page_data);
        imageView_actdet_page_member = (ImageView) findViewById(R.id.imageView_actdet_page_member);
        imageView_actdet_page_agenda = (ImageView) findViewById(R.id.imageView_actdet_page_agenda);
        imageView_actdet_page_hot = (ImageView) findViewById(R.id.imageView_actdet_page_hot);
        imageView_actdet_activity_type = (ImageView) findViewById(R.id.imageView_actdet_activity_type);
        textView_actdet_page_data = (TextView) findViewById(R.id.textView_actdet_page_data);
        textView_actdet_page_member = (TextView) findViewById(R.id.textView_actdet_page_member);
        textView_actdet_page_agenda = (TextView) findViewById(R.id.textView_actdet_page_agenda);
        textView_actdet_page_hot = (TextView) findViewById(R.id.textView_actdet_page_hot);
        textView_actdet_tite = (TextView) findViewById(R.id.textView_actdet_tite);
        textView_actdet_time = (TextView) findViewById(R.id.textView_actdet_time);
        textView_actdet_location = (TextView) findViewById(R.id.textView_actdet_location);
        imageView_actdet_userhead = (SimpleDraweeView) findViewById(R.id.imageView_actdet_userhead);
        imageView_actdet_background = (SimpleDraweeView) findViewById(R.id.imageView_actdet_background);
        viewPager_actdet_pager = (NoScrollViewPager) findViewById(R.id.viewPager_actdet_pager);
        // With no-scroll set, page changes in this class come from seleterPager calls triggered by
        // the tab buttons or the data load.
        viewPager_actdet_pager.setNoScroll(true);

        // The adapter starts with the empty list, so the pager has no pages until the response
        // listener adds the five fragments.
        mAdapter = new ActionDetailsPagerAdapter(getSupportFragmentManager(), fragmentLists);
        viewPager_actdet_pager.setAdapter(mAdapter);
        // Returning false does not consume touches, so they still pass on to the pager's own
        // handling.
        viewPager_actdet_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        viewPager_actdet_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps pagerArg and the tab icons in step with the pager on any page change.
                // Because seleterPager resets every tab to its unselected look, the callers below
                // paint the highlight after calling it.
                seleterPager(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        button_actdet_page_add.setOnClickListener(this);
        button_actdet_page_data.setOnClickListener(this);
        button_actdet_page_agenda.setOnClickListener(this);
        button_actdet_page_hot.setOnClickListener(this);
        button_actdet_page_member.setOnClickListener(this);

        linearLayout_hotevents_item_userhead_background.setOnClickListener(this);
        ib_actiondetails_right.setOnClickListener(this);
        ib_actiondetails_left.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; each tab case selects its page and then applies
        // its own selected drawables.
        switch (v.getId()) {
            case R.id.ib_actiondetails_left:
                finish();
                break;
            case R.id.ib_actiondetails_right:
                gotoActionDetialMessageActivity();
                break;
            case R.id.linearLayout_hotevents_item_userhead_background:
                goToFriendsMessageActivity();
                break;
            case R.id.button_actdet_page_hot:
                // Example: on the data tab (pagerArg 3), tapping hot gives 3 != 4. seleterPager(4)
                // resets all tabs and moves to page 4, and then the hot tab gets its white text
                // and selected images. A second tap on hot finds 4 == 4 and does nothing.
                if (pagerArg != MAIN_HOT) {
                    seleterPager(MAIN_HOT);
                    button_actdet_page_hot.setBackgroundResource(R.drawable.competitionactivities_tab04);
                    imageView_actdet_page_hot.setImageResource(R.drawable.competitionactivities_tab_discuss02);
                    textView_actdet_page_hot.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
                break;
            case R.id.button_actdet_page_data:
                if (pagerArg != MAIN_DATA) {
                    seleterPager(MAIN_DATA);
                    button_actdet_page_data.setBackgroundResource(R.drawable.competitionactivities_tab04);
                    imageView_actdet_page_data.setImageResource(R.drawable.competitionactivities_tab_data02);
                    textView_actdet_page_data.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
                break;
            case R.id.button_actdet_page_member:
                if (pagerArg != MAIN_MEMBER) {
                    seleterPager(MAIN_MEMBER);
                    // Member and agenda use tab03 as their selected background, paired with the
                    // tab01 that seleterIcon gives them when unselected; data and hot pair tab04
                    // with tab02.
                    button_actdet_page_member.setBackgroundResource(R.drawable.competitionactivities_tab03);
                    imageView_actdet_page_member.setImageResource(R.drawable.competitionactivities_tab_friends02);
                    textView_actdet_page_member.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
                break;
            case R.id.button_actdet_page_agenda:
                if (pagerArg != MAIN_AGENDA) {
                    seleterPager(MAIN_AGENDA);
                    button_actdet_page_agenda.setBackgroundResource(R.drawable.competitionactivities_tab03);
                    imageView_actdet_page_agenda.setImageResource(R.drawable.competitionactivities_tab_schedule02);
                    textView_actdet_page_agenda.setTextColor(mActivity.getResources().getColor(R.color.white));
                }
                break;
            case R.id.button_actdet_page_add:
                if (pagerArg != MAIN_ADD) {
                    // The add tab has no icon or label to recolor; only its background changes,
                    // from tab_add to tab_cancel.
                    seleterPager(MAIN_ADD);
                    button_actdet_page_add.setBackgroundResource(R.drawable.competitionactivities_tab_cancel);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 跳转活动详情页面详情
     */
    private void gotoActionDetialMessageActivity() {
        // Forwards the shared bundle. The right button that leads here only becomes visible after
        // the first successful fetch has filled it.
        Intent intent = new Intent(mActivity, ActionDetialMessageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 跳转好友信息页面
     */
    private void goToFriendsMessageActivity() {

        // Reads the login info again here instead of using the loginUserInfo field.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        // An empty user guid means no user is logged in. A dialog is shown instead, and its
        // positive button opens LoginActivity and closes the dialog.
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            DialogHelper dh = new DialogHelper(mActivity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        } else {

            Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
            // The creator fields come from the last successful detail response.
            intent.putExtra("user_id", creator_guid);
            intent.putExtra("user_logo", creator_logo);
            intent.putExtra("nickname", creator_nick_name);
            mActivity.startActivity(intent);

        }
    }

    /**
     * 选择加载的子页面
     * 
     * @param arg
     *            基础参数0-4
     */
    private void seleterPager(int arg) {
        // The order matters: reset every tab's look, record the new index, then switch pages. The
        // false argument makes the switch jump without a smooth-scroll animation.
        seleterIcon(arg);
        pagerArg = arg;
        viewPager_actdet_pager.setCurrentItem(pagerArg, false);
    }

    /**
     * 重置子页面按键图标
     * 
     * @param arg
     *            基础参数0-4
     */
    private void seleterIcon(int arg) {
        // Puts all five tabs back into their unselected look. The add tab's unselected background
        // is tab_add, and tab_cancel is its selected one.
        button_actdet_page_add.setBackgroundResource(R.drawable.competitionactivities_tab_add);
        button_actdet_page_data.setBackgroundResource(R.drawable.competitionactivities_tab02);
        button_actdet_page_agenda.setBackgroundResource(R.drawable.competitionactivities_tab01);
        button_actdet_page_hot.setBackgroundResource(R.drawable.competitionactivities_tab02);
        button_actdet_page_member.setBackgroundResource(R.drawable.competitionactivities_tab01);
        imageView_actdet_page_data.setImageResource(R.drawable.competitionactivities_tab_data01);
        imageView_actdet_page_agenda.setImageResource(R.drawable.competitionactivities_tab_schedule01);
        imageView_actdet_page_hot.setImageResource(R.drawable.competitionactivities_tab_discuss01);
        imageView_actdet_page_member.setImageResource(R.drawable.competitionactivities_tab_friends01);
        textView_actdet_page_data.setTextColor(mActivity.getResources().getColor(R.color.act_text_colors));
        textView_actdet_page_agenda.setTextColor(mActivity.getResources().getColor(R.color.act_text_colors));
        textView_actdet_page_hot.setTextColor(mActivity.getResources().getColor(R.color.act_text_colors));
        textView_actdet_page_member.setTextColor(mActivity.getResources().getColor(R.color.act_text_colors));
    }

    /**
     * 获取活动头部信息
     */
    private void getActivityMessage() {
        // Builds the POST form for the activity_detail action. The token is made from a fresh
        // timestamp and then combined with the user guid, and the timestamp is sent alongside it.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String timeStamp;
        String tokenString;// 时间戳得到的token串
        hashMap.put("actioncode", "activity_detail");// 活动详情
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("activity_id", activity_id);
        timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY, activityMessageResponseListener, activityMessageErrorListener);
    }

    /**
     * False for the first load and true when the update broadcast triggered the fetch. It chooses
     * which of the two post-load branches in the response listener runs.
     */
    private boolean putBundle = false;

    /**
     * On success it parses the first data record into fields, binds the header, fills the bundle,
     * rebuilds the five fragments and selects pagerArg. In every outcome it then dismisses the
     * loading dialog.
     */
    Response.Listener<JSONObject> activityMessageResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    // JSON数组变JSON对像
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    // getString throws JSONException when a key is missing. The rest of the block
                    // is then skipped, so no fragments are built and the header stays hidden, but
                    // the dialog is still dismissed below.
                    activity_id = jo.getString("activity_id");
                    match_type = jo.getString("match_type");
                    creator_guid = jo.getString("creator_guid");
                    creator_nick_name = jo.getString("creator_nick_name");
                    creator_logo = jo.getString("creator_logo");
                    activity_name = jo.getString("activity_name");
                    sport_name = jo.getString("sport_name");
                    activity_logo = jo.getString("activity_logo");
                    activity_is_need2check = jo.getString("activity_is_need2check");
                    activity_content = jo.getString("activity_content");
                    activity_type = jo.getString("activity_type");
                    is_member = jo.getString("is_member");
                    is_fav = jo.getString("is_fav");
                    is_modify = jo.getString("is_modify");
                    fav_num = jo.getString("fav_num");
                    is_offical = jo.getString("is_offical");
                    statistics_url = jo.getString("statistics_url");
                    activity_need_proof = jo.getString("activity_need_proof");
                    need_idcard = jo.getString("need_idcard");
                    need_insurance = jo.getString("need_insurance");
                    need_studentid = jo.getString("need_studentid");
                    need_other = jo.getString("need_other");
                    activity_start_time = jo.getString("activity_start_time");
                    activity_deadline = jo.getString("activity_deadline");
                    activity_end_time = jo.getString("activity_end_time");
                    activity_city = jo.getString("activity_city");
                    activity_address = jo.getString("activity_address");
                    activity_max_num = jo.getString("activity_max_num");
                    min_age = jo.getString("min_age");
                    max_age = jo.getString("max_age");
                    activity_status = jo.getString("activity_status");
                    // Compares the creator with the logged-in user to decide leadership; the
                    // result is passed on through the bundle.
                    is_leader = creator_guid.equals(loginUserInfo.getUser_guid());

                    textView_actdet_tite.setText(activity_name);
                    textView_actdet_time.setText(activity_start_time);
                    textView_actdet_location.setText(activity_address);
                    // The logo strings are parsed into Uris and loaded into the two drawee views.
                    imageView_actdet_background.setImageURI(Uri.parse(activity_logo));
                    imageView_actdet_userhead.setImageURI(Uri.parse(creator_logo));
                    // Every parsed field and is_leader goes into the one bundle that all five
                    // fragments share as arguments.
                    bundle.putString("activity_status", activity_status);
                    bundle.putBoolean("is_leader", is_leader);
                    bundle.putString("activity_id", activity_id);
                    bundle.putString("match_type", match_type);
                    bundle.putString("creator_guid", creator_guid);
                    bundle.putString("creator_nick_name", creator_nick_name);
                    bundle.putString("creator_logo", creator_logo);
                    bundle.putString("activity_name", activity_name);
                    bundle.putString("sport_name", sport_name);
                    bundle.putString("activity_logo", activity_logo);
                    bundle.putString("activity_is_need2check", activity_is_need2check);
                    bundle.putString("activity_content", activity_content);
                    bundle.putString("is_member", is_member);
                    bundle.putString("is_fav", is_fav);
                    bundle.putString("is_modify", is_modify);
                    bundle.putString("fav_num", fav_num);
                    bundle.putString("activity_type", activity_type);
                    bundle.putString("is_offical", is_offical);
                    bundle.putString("statistics_url", statistics_url);
                    bundle.putString("activity_need_proof", activity_need_proof);
                    bundle.putString("need_idcard", need_idcard);
                    bundle.putString("need_insurance", need_insurance);
                    bundle.putString("need_studentid", need_studentid);
                    bundle.putString("need_other", need_other);
                    bundle.putString("activity_start_time", activity_start_time);
                    bundle.putString("activity_deadline", activity_deadline);
                    bundle.putString("activity_end_time", activity_end_time);
                    bundle.putString("activity_city", activity_city);
                    bundle.putString("activity_address", activity_address);
                    bundle.putString("activity_max_num", activity_max_num);
                    bundle.putString("min_age", min_age);
                    bundle.putString("max_age", max_age);

                    // New fragment instances are created on every successful response. For a
                    // refresh, the receiver has already cleared the list, so it again holds
                    // exactly five pages.
                    actionPagerMemberFragment = new ActionPagerMemberFragment();
                    actionPagerAgendaFragment = new ActionPagerAgendaFragment();
                    actionPagerAddFragment = new ActionPagerAddFragment();
                    actionPagerDataFragment = new ActionPagerDataFragment();
                    actionPagerHotFragment = new ActionPagerHotFragment();

                    actionPagerHotFragment.setArguments(bundle);
                    actionPagerAddFragment.setArguments(bundle);
                    actionPagerMemberFragment.setArguments(bundle);
                    actionPagerAgendaFragment.setArguments(bundle);
                    actionPagerDataFragment.setArguments(bundle);

                    // Insertion order fixes the page positions: member 0, agenda 1, add 2, data 3,
                    // hot 4, matching the MAIN_ constants.
                    fragmentLists.add(actionPagerMemberFragment);
                    fragmentLists.add(actionPagerAgendaFragment);
                    fragmentLists.add(actionPagerAddFragment);
                    fragmentLists.add(actionPagerDataFragment);
                    fragmentLists.add(actionPagerHotFragment);

                    // The adapter is notified before the selection, so the page at pagerArg
                    // exists. seleterPager then resets every tab look, which is why the highlight
                    // is painted afterwards.
                    mAdapter.notifyDataSetChanged();
                    seleterPager(pagerArg);

                    // First load only: highlight the tab of the opened page and reveal the header
                    // and the right button, which initView hid until data arrived.
                    if (!putBundle) {
                        // MAIN_DATA falls into the default branch and gets the data tab's selected
                        // drawables.
                        switch (pagerArg) {
                            case MAIN_HOT:
                                button_actdet_page_hot.setBackgroundResource(R.drawable.competitionactivities_tab04);
                                imageView_actdet_page_hot.setImageResource(R.drawable.competitionactivities_tab_discuss02);
                                textView_actdet_page_hot.setTextColor(mActivity.getResources().getColor(R.color.white));
                                break;
                            case MAIN_MEMBER:
                                button_actdet_page_member.setBackgroundResource(R.drawable.competitionactivities_tab03);
                                imageView_actdet_page_member.setImageResource(R.drawable.competitionactivities_tab_friends02);
                                textView_actdet_page_member.setTextColor(mActivity.getResources().getColor(R.color.white));
                                break;
                            case MAIN_AGENDA:
                                button_actdet_page_agenda.setBackgroundResource(R.drawable.competitionactivities_tab03);
                                imageView_actdet_page_agenda.setImageResource(R.drawable.competitionactivities_tab_schedule02);
                                textView_actdet_page_agenda.setTextColor(mActivity.getResources().getColor(R.color.white));
                                break;
                            case MAIN_ADD:
                                button_actdet_page_add.setBackgroundResource(R.drawable.competitionactivities_tab_cancel);
                                break;
                            default:
                                button_actdet_page_data.setBackgroundResource(R.drawable.competitionactivities_tab04);
                                imageView_actdet_page_data.setImageResource(R.drawable.competitionactivities_tab_data02);
                                textView_actdet_page_data.setTextColor(mActivity.getResources().getColor(R.color.white));
                                break;
                        }
                        // Reveals the header and the right button that initView hid, now that the
                        // bundle is filled.
                        linearLayout_actdet_layout.setVisibility(View.VISIBLE);
                        ib_actiondetails_right.setVisibility(View.VISIBLE);
                    }
                    // Refresh path: the flag is cleared and the add tab gets its selected
                    // background. The new bundle is then broadcast as UPDATE_ACTION_DETAILS_DATA
                    // so that other receivers get the refreshed fields.
                    if (putBundle) {
                        putBundle = false;
                        button_actdet_page_add.setBackgroundResource(R.drawable.competitionactivities_tab_cancel);
                        Intent intent = new Intent();
                        intent.setAction("com.action.hzzq.UPDATE_ACTION_DETAILS_DATA");
                        intent.putExtras(bundle);
                        mLocalBroadcastManager.sendBroadcast(intent);
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; no error is shown to the user.
                    e.printStackTrace();
                }

            } else {
                // The server replied but reported a failure; its code and message are shown
                // through ShowError.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
            // Runs on every path of this listener, so the spinner never stays up after a reply.
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };

    Response.ErrorListener activityMessageErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or transport failure: the dialog is closed first, then the Volley message is
            // shown with an empty error code.
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            ((BaseActivity) mActivity).ShowError("", error.getMessage());
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the pages and notifies the adapter so it drops the old fragments, then
            // fetches again with putBundle set. No loading dialog is shown for this refetch.
            if (intent.getAction().equals("com.action.hzzq.UPDATE_ACTION_DETAILS")) {
                fragmentLists.clear();
                mAdapter.notifyDataSetChanged();
                putBundle = true;
                getActivityMessage();

            }
            // The activity was dissolved elsewhere, so the screen closes.
            if (intent.getAction().equals("com.action.hzzq.DISSOLUTION_ACTION")) {
                finish();
            }
        }
    };

}
