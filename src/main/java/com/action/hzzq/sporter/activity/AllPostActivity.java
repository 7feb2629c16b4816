/*
 * Shows the post list of one activity forum or one team forum, first from rows cached in the local
 * database and then from pages fetched from the server. initView displays up to ten cached rows,
 * then getPostListForDB posts a request whose response listener writes each returned post back
 * into the database and fills mList, the list the adapter shows. A first-page load replaces that
 * list, later pages append after the last shown forum_id, and dataErrorAnalysis then deletes
 * cached rows that the new first page no longer matches. The volatile initialize flag orders these
 * steps: pull-up paging waits on it until cleanup, a reply that needs no cleanup, a failed request
 * or onDestroy releases it. Broadcasts either reload the list or patch the comments or likes of
 * one row in place.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.AllPostAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.PostInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.PostInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.model.PostDiscussInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部帖子
 *
 */

public class AllPostActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_allpost_left;
    private LinearLayout ib_allpost_right;
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;
    /**
     * Extras from the launching intent; a non-empty activity_id selects the activity forum, and
     * is_member and is_leader are passed only to the adapter.
     */
    private String activity_id;
    private String team_id;
    private String is_member;
    private String is_leader;
    private PullToRefreshListView pullToRefreshListView_allpost_list;
    private AllPostAdapter mAdapter;
    private ListView mListView;
    /**
     * Page size sent to the server; dataErrorAnalysis also parses it as the threshold that tells a
     * full page from a partial one.
     */
    private final String return_num = "10";
    /**
     * Paging cursor: "0" requests the first page, any other value is the forum_id of the last
     * shown post; the response listener also reads "0" to decide whether to replace mList.
     */
    private String offset_id = "0";
    /**
     * Rows the adapter displays; the broadcast receiver indexes into this list by the position
     * extra.
     */
    private ArrayList<AllPostInfo> mList = new ArrayList<AllPostInfo>();
    /**
     * Posts parsed from the latest response; each caller clears it before a request, and the
     * response listener appends it to mList.
     */
    private ArrayList<AllPostInfo> postList = new ArrayList<AllPostInfo>();
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Cached rows loaded once in initView and never reloaded, so every later first-page load is
     * reconciled against this same startup snapshot.
     */
    private List<PostInfo> mPostInfoList = new ArrayList<PostInfo>();
    /**
     * Together with the login user guid, forum_type and forum_target_id form the key for cached
     * post rows.
     */
    private String forum_type = "";
    private String forum_target_id = "";
    /**
     * Holds only the most recent pull-up thread; each pull-up replaces it with a new one.
     */
    private Thread thread;
    /**
     * Gates the pull-up loader. It stays false until dataErrorAnalysis finishes its database
     * cleanup, a response needs no cleanup, a request fails, or the activity is destroyed, so
     * paging does not start while cached rows are still being deleted.
     */
    private volatile boolean initialize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_posting);
        mActivity = this;
        // The login user supplies the guid for every request, token and database key, and initView
        // dereferences it.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = this.getIntent();
        if (intent != null) {
            activity_id = intent.getStringExtra("activity_id");
            team_id = intent.getStringExtra("team_id");
            is_member = intent.getStringExtra("is_member");
            is_leader = intent.getStringExtra("is_leader");
        }
        // Without an activity_id the screen falls back to the team forum, using whatever team_id
        // the intent carried.
        if (!TextUtils.isEmpty(activity_id)) {
            forum_type = "activity";
            forum_target_id = activity_id;
        } else {
            forum_type = "team";
            forum_target_id = team_id;
        }
        initView();
        initIntentFilter();
    }

    /**
     * 注册广播接收器
     */
    private void initIntentFilter() {
        IntentFilter f1 = new IntentFilter();
        f1.addAction("com.action.hzzq.sporter.update_post_list");
        // The reload action is registered through the system registerReceiver, while the two
        // row-patch actions below arrive only through LocalBroadcastManager; the same receiver
        // object serves both, and onDestroy unregisters it from each.
        registerReceiver(mReceiver, f1);
        IntentFilter f2 = new IntentFilter();
        f2.addAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
        f2.addAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, f2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag lets a pull-up thread still waiting in its polling loop leave the loop;
        // it then goes on to issue its request.
        initialize = true;
        unregisterReceiver(mReceiver);
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A reload resets the cursor to "0", so the response listener replaces mList instead
            // of appending to it.
            if (action.equals("com.action.hzzq.sporter.update_post_list")) {
                offset_id = "0";
                postList.clear();
                getPostListForDB();
            } else if (action.equals("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY")) {
                try {
                    String position = intent.getStringExtra("position");
                    String forum_follows_num = intent.getStringExtra("forum_follows_num");
                    PostDiscussInfo info = (PostDiscussInfo) intent.getSerializableExtra("info");
                    // The position extra is a decimal string giving the row index in mList; a
                    // null, non-numeric or out-of-range value throws and only reaches the log
                    // below.
                    int i = Integer.parseInt(position);
                    mList.get(i).setForum_follows_num(forum_follows_num);
                    // Only a preview of at most two comments is kept per row; for example, with
                    // two comments already present the new one is dropped while the comment count
                    // is still updated.
                    if (mList.get(i).getFollow_array().size() < 2)
                        mList.get(i).getFollow_array().add(info);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_DISCUSS_ACTIVITY", e.getMessage());
                }
            } else if (action.equals("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY")) {
                try {
                    String position = intent.getStringExtra("position");
                    String is_liked = intent.getStringExtra("is_liked");
                    String likes_num = intent.getStringExtra("likes_num");
                    // Same index rule as the comment update: the row at this position gets the new
                    // liked state and like count, then the list redraws.
                    int i = Integer.parseInt(position);
                    mList.get(i).setIs_liked(is_liked);
                    mList.get(i).setLikes_num(likes_num);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_LIKE_ACTIVITY", e.getMessage());
                }
            }
        }
    };

    private void initView() {
        // 初始化控件
        ib_allpost_left = (LinearLayout) findViewById(R.id.ib_allpost_left);
        ib_allpost_right = (LinearLayout) findViewById(R.id.ib_allpost_right);
        pullToRefreshListView_allpost_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_allpost_list);
        // Pull-up gesture loading is off and scroll loading is on, and onPullUpToRefresh in the
        // listener then drives paging.
        pullToRefreshListView_allpost_list.setPullLoadEnabled(false);
        pullToRefreshListView_allpost_list.setScrollLoadEnabled(true);
        // 查询本地数据库帖子
        boolean i = PostInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTypeAndTargetId(
                loginUserInfo.getUser_guid(), forum_type, forum_target_id);
        // Cached rows for this user, forum type and target are shown before any network reply,
        // reading from offset 0 at most 10 rows, the same size as one server page.
        if (i) {
            mPostInfoList.addAll(PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndTypeAndTargetId(
                    loginUserInfo.getUser_guid(), forum_type, forum_target_id, 0, 10));
            greendao_PostInfoToAllPostInfoList();
        }
        // 给全部帖子列表设置适配器
        mAdapter = new AllPostAdapter(mActivity, mList, loginUserInfo, is_member, is_leader, forum_type);
        mListView = pullToRefreshListView_allpost_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mListView.setDivider(new ColorDrawable(R.color.transparent));
        mListView.setAdapter(mAdapter);
        // The list always starts marked as having more data; nothing in this class changes that
        // later.
        pullToRefreshListView_allpost_list.setHasMoreData(true);
        pullToRefreshListView_allpost_list.setOnRefreshListener(onRefreshListener);
        // 设置监听器
        ib_allpost_left.setOnClickListener(this);
        ib_allpost_right.setOnClickListener(this);
        // The first request goes out with offset_id still at "0", so its reply replaces the cached
        // rows just shown.
        getPostListForDB();
    }

    /**
     * 将本地数据库的帖子信息复制到AllPostInfo数组中
     */
    private void greendao_PostInfoToAllPostInfoList() {
        // Converts each cached row into a display row in order and appends it to mList; called
        // only from initView, before the adapter exists.
        for (int i = 0; i < mPostInfoList.size(); i++) {
            PostInfo postInfo = mPostInfoList.get(i);
            AllPostInfo allPostInfo = new AllPostInfo();
            ArrayList<String> imageList = new ArrayList<String>();
            try {
                // Image URLs are stored as JSON array text; on a parse error the list keeps only
                // the entries read before it, possibly none.
                JSONArray imageArray = new JSONArray(postInfo.getForum_imgs());
                for (int j = 0; j < imageArray.length(); j++) {
                    imageList.add(imageArray.getString(j));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            allPostInfo.setForum_imgs(imageList);
            // This local list shadows the postList field and only collects comment previews for
            // the current row.
            ArrayList<PostDiscussInfo> postList = new ArrayList<PostDiscussInfo>();
            try {
                JSONArray postArray = new JSONArray(postInfo.getFollow_array());
                for (int j = 0; j < postArray.length(); j++) {
                    JSONObject postObject = postArray.getJSONObject(j);
                    PostDiscussInfo postDiscussInfo = new PostDiscussInfo();
                    // Each comment object needs all five keys; a missing key throws and drops the
                    // remaining comments of this row, keeping those already parsed.
                    postDiscussInfo.setForum_follow_content(postObject.getString("forum_follow_content"));
                    postDiscussInfo.setForum_follow_dtime(postObject.getString("forum_follow_dtime"));
                    postDiscussInfo.setForum_follow_id(postObject.getString("forum_follow_id"));
                    postDiscussInfo.setUser_guid(postObject.getString("user_guid"));
                    postDiscussInfo.setNick_name(postObject.getString("nick_name"));
                    postList.add(postDiscussInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            allPostInfo.setFollow_array(postList);
            allPostInfo.setForum_content(postInfo.getForum_content());
            allPostInfo.setForum_dtime(postInfo.getForum_dtime());
            allPostInfo.setForum_follows_num(postInfo.getForum_follows_num());
            allPostInfo.setForum_id(postInfo.getForum_id());
            allPostInfo.setForum_type(postInfo.getForum_type());
            allPostInfo.setIs_liked(postInfo.getIs_liked());
            allPostInfo.setLikes_num(postInfo.getLikes_num());
            allPostInfo.setNick_name(postInfo.getNick_name());
            allPostInfo.setTarget_from(postInfo.getTarget_from());
            allPostInfo.setTarget_id(postInfo.getTarget_id());
            allPostInfo.setUser_guid(postInfo.getUser_guid());
            allPostInfo.setUser_logo(postInfo.getUser_logo());
            mList.add(allPostInfo);
        }
    }

    // 设置下拉刷新监听器
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down refreshes the label, resets the cursor and clears the pending page, so
            // the reply rebuilds the list from the first page.
            setLastUpdateTime();
            offset_id = "0";
            postList.clear();
            getPostListForDB();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onPullUpToRefreshList();
        }
    };

    // 上拉刷新
    private void onPullUpToRefreshList() {
        // The cursor comes from the last shown row, so with an empty list there is nothing to page
        // from and only the loading indicators are closed.
        if (mList.size() == 0) {
            pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
            pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
        } else {
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Polls every 100 ms. initialize is only ever set to true, so once released,
                    // later pull-ups skip the wait entirely.
                    while (!initialize) {
                        try {
                            sleep(100);
                            Log.d("sleep", "等待加载计时器。");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // For example, if the last shown row has forum_id "37", the next request asks
                    // for up to 10 posts with offset_id 37; this and the request both run on the
                    // background thread.
                    offset_id = mList.get(mList.size() - 1).getForum_id();
                    postList.clear();
                    getPostListForDB();
                }
            };
            thread.start();
        }
    }

    // 设置刷新时间
    private void setLastUpdateTime() {
        pullToRefreshListView_allpost_list.setLastUpdatedLabel(Tool.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_allpost_left:
                this.finish();
                break;

            case R.id.ib_allpost_right:
                gotoPublishPostingActivity();
                break;
        }
    }

    /**
     * 跳转到发帖界面
     */
    private void gotoPublishPostingActivity() {
        Intent intent = new Intent(mActivity, PublishPostingActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("team_id", team_id);
        startActivity(intent);
    }

    /**
     * 提交查询帖子列表的数据到服务器
     */
    private void getPostListForDB() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Request parameters: the action code, user guid, forum selector chosen the same way as in
        // onCreate, page size, cursor, and a timestamp with its token.
        hashMap.put("actioncode", "forum_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        if (!TextUtils.isEmpty(activity_id)) {
            hashMap.put("activity_id", activity_id);
            hashMap.put("forum_type", "activity");
        } else {
            hashMap.put("team_id", team_id);
            hashMap.put("forum_type", "team");
        }
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", offset_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // The token is derived from the timestamp first and then combined with the user guid.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // The POST reply is delivered to the response listener, and network failures go to the
        // error listener.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_FORUM,
                getPostListForDBResponseListener, getPostListForDBErrorListener);
    }

    // 获取服务器返回的帖子数据的监听器
    Response.Listener<JSONObject> getPostListForDBResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean sign = false;
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    // One stamp is shared by every row saved from this reply, which lets
                    // dataErrorAnalysis tell rows written now from older cached ones.
                    String add_timestamp = Tool.getTime();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // 将服务器获取到得帖子信息存入本地数据库并更新帖子列表
                        PostInfo postInfo = new PostInfo();
                        // Upsert keyed by user guid and forum_id: an existing row is reused and
                        // updated, otherwise a new row is added after the fields are filled.
                        PostInfo demo = PostInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(
                                loginUserInfo.getUser_guid(), jo.getString("forum_id"));
                        if (demo != null)
                            postInfo = demo;
                        postInfo.setAdd_timestamp(add_timestamp);
                        postInfo.setFollow_array(jo.getJSONArray("follow_array").toString());
                        postInfo.setForum_content(jo.getString("forum_content"));
                        postInfo.setForum_dtime(jo.getString("forum_dtime"));
                        postInfo.setForum_follows_num(jo.getString("forum_follows_num"));
                        postInfo.setForum_id(jo.getString("forum_id"));
                        postInfo.setForum_imgs(jo.getJSONArray("forum_imgs").toString());
                        // Rows are stored under this screen's forum type and target id, not values
                        // from the reply, so they match the initView query.
                        postInfo.setForum_target_id(forum_target_id);
                        postInfo.setForum_type(forum_type);
                        postInfo.setIs_liked(jo.getString("is_liked"));
                        postInfo.setLikes_num(jo.getString("likes_num"));
                        postInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
                        postInfo.setNick_name(jo.getString("nick_name"));
                        // target_from and target_id are always stored as empty strings for posts
                        // saved here.
                        postInfo.setTarget_from("");
                        postInfo.setTarget_id("");
                        postInfo.setUser_guid(jo.getString("user_guid"));
                        postInfo.setUser_logo(jo.getString("user_logo"));
                        if (demo == null)
                            PostInfoDataBase.getInstance(mActivity).add(postInfo);
                        else
                            PostInfoDataBase.getInstance(mActivity).update(postInfo);
                        // The display object is built from the same JSON object rather than from
                        // the saved row.
                        AllPostInfo info = new AllPostInfo();
                        info.setForum_content(jo.getString("forum_content"));
                        info.setForum_dtime(jo.getString("forum_dtime"));
                        info.setForum_follows_num(jo.getString("forum_follows_num"));
                        info.setForum_id(jo.getString("forum_id"));
                        info.setIs_liked(jo.getString("is_liked"));
                        info.setLikes_num(jo.getString("likes_num"));
                        info.setNick_name(jo.getString("nick_name"));
                        info.setUser_guid(jo.getString("user_guid"));
                        info.setUser_logo(jo.getString("user_logo"));
                        ArrayList<String> imageList = new ArrayList<String>();
                        try {
                            JSONArray imageArray = jo.getJSONArray("forum_imgs");
                            for (int j = 0; j < imageArray.length(); j++) {
                                imageList.add(imageArray.getString(j));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        info.setForum_imgs(imageList);
                        ArrayList<PostDiscussInfo> postDiscussList = new ArrayList<PostDiscussInfo>();
                        try {
                            JSONArray postArray = jo.getJSONArray("follow_array");
                            for (int j = 0; j < postArray.length(); j++) {
                                JSONObject postObject = postArray.getJSONObject(j);
                                PostDiscussInfo postDiscussInfo = new PostDiscussInfo();
                                postDiscussInfo.setForum_follow_content(postObject.getString("forum_follow_content"));
                                postDiscussInfo.setForum_follow_dtime(postObject.getString("forum_follow_dtime"));
                                postDiscussInfo.setForum_follow_id(postObject.getString("forum_follow_id"));
                                postDiscussInfo.setUser_guid(postObject.getString("user_guid"));
                                postDiscussInfo.setNick_name(postObject.getString("nick_name"));
                                postDiscussList.add(postDiscussInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        info.setFollow_array(postDiscussList);
                        postList.add(info);
                    }
                    // A first-page reply discards everything in mList, including the cached rows
                    // shown at start, and sign records that this happened.
                    if (offset_id.equals("0")) {
                        sign = true;
                        mList.clear();
                    }
                    mList.addAll(postList);
                    mAdapter.notifyDataSetChanged();
                    pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
                    pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
                    // Reconciliation runs only after a first-page load when cached rows were
                    // shown; in every other case the pull-up loader is released at once.
                    if (sign && mPostInfoList.size() > 0) {
                        dataErrorAnalysis(add_timestamp);
                    } else {
                        initialize = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Server-reported failure: the indicators are closed and paging is released before
                // the error is shown.
                pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
                pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
                initialize = true;
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    // 处理网络访问错误的监听器
    Response.ErrorListener getPostListForDBErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
            pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
            // A network failure also releases paging, so a waiting pull-up thread then retries
            // with the same cursor.
            initialize = true;
            ShowError("", error.getMessage());
        }
    };

    /**
     * 分析数据库存取错误
     */
    private void dataErrorAnalysis(final String add_timestamp) {
        // Runs on a new thread, comparing the first server page now in mList with the startup
        // snapshot mPostInfoList by parsing each forum_id as an integer, deleting cached rows by
        // user guid, forum type and id, then releasing paging.
        new Thread() {
            @Override
            public void run() {
                super.run();
                int lenght1 = mList.size();
                int lenght2 = mPostInfoList.size();
                // Partial page, fewer than 10 posts but at least one.
                if (lenght1 < Integer.parseInt(return_num) && lenght1 != 0) {
                    // Checks whether the last server id is at or below the first cached id; if
                    // not, the else branch below deletes every cached row.
                    if (Integer.parseInt(mList.get(lenght1 - 1).getForum_id()) <=
                            Integer.parseInt(mPostInfoList.get(0).getForum_id())) {
                        int l;
                        // Deletes cached rows from the front while their id is above the first
                        // server id; l stops at the first cached row whose id is at or below it.
                        for (l = 0; l < lenght2; l++) {
                            if (Integer.parseInt(mList.get(0).getForum_id()) >=
                                    Integer.parseInt(mPostInfoList.get(l).getForum_id()))
                                break;
                            else {
                                PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                        loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(l).getForum_id());
                            }
                        }
                        // Example: server ids 50, 48, 45 and cached 52, 50, 48, 47. The loop above
                        // deletes 52 and stops at l = 1; here row 0 (id 50) matches cached index
                        // 1, so size is 3, j covers cached indexes 0 to 2 deleting those not
                        // stamped with this batch, and k = 3 deletes 47.
                        for (int i = 0; i < lenght1; i++) {
                            if (l < lenght2 && mList.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())) {
                                int size = lenght1 - i;
                                int j;
                                for (j = 0; j < size; j++) {
                                    if (j < mPostInfoList.size() &&
                                            !mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)) {
                                        PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                                loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(j).getForum_id());
                                    }
                                }
                                // Deletes every cached row from index j to the end of the
                                // snapshot.
                                for (int k = j; k < lenght2; k++) {
                                    PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                            loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(k).getForum_id());
                                }
                                break;
                            }
                        }
                    } else {
                        // For example, server ids 30 and 28 against a first cached id of 25: 28 is
                        // not at or below 25, so every row in the snapshot is deleted.
                        for (int i = 0; i < lenght2; i++) {
                            PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                    loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(i).getForum_id());
                        }
                    }
                } else if (lenght1 == Integer.parseInt(return_num)) {
                    if (Integer.parseInt(mList.get(lenght1 - 1).getForum_id()) <=
                            Integer.parseInt(mPostInfoList.get(0).getForum_id())) {
                        int l;
                        for (l = 0; l < lenght2; l++) {
                            if (Integer.parseInt(mList.get(0).getForum_id()) >=
                                    Integer.parseInt(mPostInfoList.get(l).getForum_id()))
                                break;
                            else {
                                PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                        loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(l).getForum_id());
                            }
                        }
                        // As in the partial case, only the first row that matches cached index l
                        // triggers the stamp check, and the break ends the scan.
                        for (int i = 0; i < lenght1; i++) {
                            if (l < lenght2 && mList.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())) {
                                int size = lenght1 - i;
                                for (int j = 0; j < size; j++) {
                                    if (j < mPostInfoList.size() &&
                                            !mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)) {
                                        PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                                loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(j).getForum_id());
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else if (lenght1 == 0) {
                    PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndTargetId(
                            loginUserInfo.getUser_guid(), forum_type, forum_target_id);
                }
                // Paging is released only after all deletions on this thread have finished.
                initialize = true;
            }
        }.start();
    }
}
