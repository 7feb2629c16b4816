/*
 * Shows the logged-in user's list of forum posts, fetched from the server action "hot_forum_list",
 * with pull-down refresh and scroll-triggered paging. On creation it fills the list from posts
 * cached in the local database and then requests the first page. Each response is written back to
 * the cache, inserting or updating by forum id, and is appended to the adapter's list, or replaces
 * it after a refresh. After a refresh, a background thread deletes cached posts the server no
 * longer returns and then sets the initialize flag that lets paging requests go ahead. Local
 * broadcasts patch the like and reply counts of a shown row in place.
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
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.CirclePageAdapter;
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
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

public class CirclePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size sent as return_num on every request, kept as a string because the request
     * parameters are a string map.
     */
    private final String return_num="10";
    /**
     * "0" marks a refresh: the response handler then clears the shown list. Otherwise it holds the
     * forum_id of the last shown post, set just before a paging request.
     */
    private String offset_id="0";
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;
    private LinearLayout ib_circlepage_left;
    private PullToRefreshListView pullToRefreshListView_circlepage_list;
    private ListView mListView;
    //存放获取的消息列表
    private ArrayList<AllPostInfo> mList = new ArrayList<>();
    /**
     * Buffer for the posts parsed from the latest response. It is cleared before each pull-down or
     * pull-up request and copied into mList once the response is parsed.
     */
    private ArrayList<AllPostInfo> postList = new ArrayList<>();
    /**
     * Cached rows read once in initView. Nothing adds to them later, so dataErrorAnalysis always
     * compares the server data against this startup snapshot.
     */
    private List<CirclePageInfo> mCirclePageInfoList = new ArrayList<>();
    private LocalBroadcastManager mLocalBroadcastManager;
    private CirclePageAdapter mAdapter;
    /**
     * Holds only the most recently started pull-up thread; earlier ones keep running until their
     * wait loop ends.
     */
    private Thread thread;
    private boolean initialize = false;//initialize标识自动加载计时线程是否终止
    //OnRefreshListener刷新监听，需实现onPullDownToRefresh（下拉刷新）和onPullUpToRefresh（上拉加载）两个方法。
    // 分别在各自的事件触发后调用。
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting offset_id to "0" and emptying postList here makes the response handler
            // treat the result as a full replacement of the list.
            setLastUpdateTime();
            offset_id = "0";
            postList.clear();
            getCirclePageList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onPullUpToRefreshList();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_circle_page);
        mActivity=this;
        // The user's guid read here is sent with every request and is used as the key for every
        // cache read, write and delete below.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initIntentFilter();
        initView();

    }
    private void initIntentFilter() {
        IntentFilter f = new IntentFilter();
        f.addAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
        f.addAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // Paired with the unregisterReceiver call in onDestroy. The two actions are the ones
        // handled in mReceiver.
        mLocalBroadcastManager.registerReceiver(mReceiver, f);

    }

    private void initView() {
        ib_circlepage_left = (LinearLayout) findViewById(R.id.ib_circlepage_left);
        pullToRefreshListView_circlepage_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_circlepage_list);
        // Manual pull-up is turned off and scroll loading turned on, so onPullUpToRefresh is left
        // to the scroll-load setting.
        pullToRefreshListView_circlepage_list.setPullLoadEnabled(false);
        pullToRefreshListView_circlepage_list.setScrollLoadEnabled(true);
        // Both guid arguments are the login user's guid. This matches the response handler, which
        // stores each post with that guid as login user and as forum target id.
        boolean i = CirclePageInfoDataBase.getInstance(mActivity).hasWithUserGuidAndTargetId(loginUserInfo.getUser_guid(), loginUserInfo.getUser_guid());
        if (i){
            mCirclePageInfoList.addAll(CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndTargetId(loginUserInfo.getUser_guid(), loginUserInfo.getUser_guid(), 0, 10));
            // Runs before the adapter is created, so cached posts appear at once and are replaced
            // when the first server page arrives.
            greendao_CirclePageInfoToAllPostInfoList();
        }
        mAdapter = new CirclePageAdapter(mActivity, mList, loginUserInfo);
        mListView = pullToRefreshListView_circlepage_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mListView.setDivider(new ColorDrawable(R.color.transparent));
        mListView.setAdapter(mAdapter);
        pullToRefreshListView_circlepage_list.setHasMoreData(true);
        pullToRefreshListView_circlepage_list.setOnRefreshListener(onRefreshListener);
        ib_circlepage_left.setOnClickListener(this);
        // The first request uses offset_id "0", so it counts as a refresh and can trigger
        // dataErrorAnalysis against the rows just loaded from the cache.
        getCirclePageList();
    }
    /**
     * 从greendao中查询到的数据转换成 AllPostInfo list
     */
    private void greendao_CirclePageInfoToAllPostInfoList() {
        // update_time is not copied into these AllPostInfo objects. Only server-built entries
        // carry it, and dataErrorAnalysis reads it from mList only after a refresh has replaced
        // these entries.
        for (int i=0;i<mCirclePageInfoList.size();i++){
            CirclePageInfo circlePageInfo = mCirclePageInfoList.get(i);
            AllPostInfo allPostInfo = new AllPostInfo();
            ArrayList<String> imageList = new ArrayList<>();
            try {
                // forum_imgs is stored as JSON array text. If it is null or not valid, the catch
                // leaves imageList empty and the post is still added.
                JSONArray imageArray = new JSONArray(circlePageInfo.getForum_imgs());
                for(int j=0;j<imageArray.length();j++){
                    imageList.add(imageArray.getString(j));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            allPostInfo.setForum_imgs(imageList);
            allPostInfo.setForum_content(circlePageInfo.getForum_content());
            allPostInfo.setForum_dtime(circlePageInfo.getForum_dtime());
            allPostInfo.setForum_follows_num(circlePageInfo.getForum_follows_num());
            allPostInfo.setForum_id(circlePageInfo.getForum_id());
            allPostInfo.setForum_type(circlePageInfo.getForum_type());
            allPostInfo.setIs_liked(circlePageInfo.getIs_liked());
            allPostInfo.setLikes_num(circlePageInfo.getLikes_num());
            allPostInfo.setNick_name(circlePageInfo.getNick_name());
            allPostInfo.setTarget_from(circlePageInfo.getTarget_from());
            allPostInfo.setTarget_id(circlePageInfo.getTarget_id());
            allPostInfo.setUser_guid(circlePageInfo.getUser_guid());
            allPostInfo.setUser_logo(circlePageInfo.getUser_logo());
            mList.add(allPostInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_circlepage_left:
                finish();
                break;
        }
    }
    //设置最后一次更新时间
    private void setLastUpdateTime() {
        pullToRefreshListView_circlepage_list.setLastUpdatedLabel(Tool.getTime());
    }
    /**
     * 上拉加载列表方法
     */
    private void onPullUpToRefreshList() {
        // With nothing shown there is no last forum_id to page from, so both indicators are simply
        // stopped.
        if (mList.size() == 0) {
            pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
            pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();
        } else {
            // Pages are loaded on a background thread that polls every 100 ms until initialize
            // becomes true. dataErrorAnalysis, a refresh with no cached rows to check, and onDestroy
            // set it to true, so the next page cannot be requested before the cache check after a
            // refresh has finished.
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    //当initialize等于false，表示没有最新数据请求完成。此时休息100ms继续等待。
                    while (initialize == false) {
                        try {
                            sleep(100);
                            Log.d("sleep", "等待加载计时器。");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //有最新数据请求完成，开始加载
                    offset_id = mList.get(mList.size() - 1).getForum_id();
                    postList.clear();
                    getCirclePageList();
                }
            };
            thread.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag also ends the wait loop of any pull-up thread still sleeping, so none
        // is left polling after the activity is gone.
        initialize=true;//中断加载
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }
    /**
     * 获取最新的动态信息列表
     */
    private void getCirclePageList() {
        HashMap<String, String> postListMap = new HashMap<>();
        postListMap.put("actioncode", "hot_forum_list");
        postListMap.put("user_guid", loginUserInfo.getUser_guid());
        postListMap.put("return_num", return_num);
        postListMap.put("offset_id", offset_id);
        // The same timestamp is sent as a parameter and used to derive the token, so the two must
        // come from this one call.
        String timeStamp = Tool.getTimeStamp();
        postListMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        postListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(postListMap, UrlUtil.URL_CIRCLE, getCirclePageListResponseListener, getCirclePageListErrorListener);
    }

    Response.Listener<JSONObject> getCirclePageListResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Becomes true only for a refresh response. It decides whether the cache cleanup runs
            // after the list is updated.
            boolean sign = false;
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    String add_timestamp = Tool.getTime();
                    for (int i=0;i<ja.length();i++){
                        JSONObject jo = ja.getJSONObject(i);
                        CirclePageInfo circlePageInfo = new CirclePageInfo();
                        // Looks up an existing cached row by login user and forum_id. The cached
                        // row is reused and updated if it exists; otherwise a new row is inserted,
                        // so each post is stored at most once per user.
                        CirclePageInfo demo = CirclePageInfoDataBase.getInstance(mActivity).getWithUserGuidAndId(loginUserInfo.getUser_guid(), jo.getString("forum_id"));
                        if (demo!=null){
                            circlePageInfo=demo;
                        }
                        // Parsed from the string field. Both the cached row and the shown entry
                        // get it, and dataErrorAnalysis compares these values.
                        long update_time = Long.parseLong(jo.getString("update_time"));
                        circlePageInfo.setUpdate_time(update_time);
                        circlePageInfo.setAdd_timestamp(add_timestamp);
                        circlePageInfo.setFollow_array("");
                        circlePageInfo.setForum_content(jo.getString("forum_content"));
                        circlePageInfo.setForum_dtime(jo.getString("forum_dtime"));
                        circlePageInfo.setForum_follows_num(jo.getString("forum_follows_num"));
                        circlePageInfo.setForum_id(jo.getString("forum_id"));
                        try {
                            // If forum_imgs is missing or not an array, the row keeps its previous
                            // image text, or the default for a new row.
                            circlePageInfo.setForum_imgs(jo.getJSONArray("forum_imgs").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        circlePageInfo.setForum_target_id(loginUserInfo.getUser_guid());
                        circlePageInfo.setForum_type(jo.getString("forum_type"));
                        circlePageInfo.setIs_liked(jo.getString("is_liked"));
                        circlePageInfo.setLikes_num(jo.getString("likes_num"));
                        circlePageInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
                        circlePageInfo.setNick_name(jo.getString("nick_name"));
                        circlePageInfo.setTarget_from(jo.getString("from"));
                        circlePageInfo.setTarget_id(jo.getString("target_id"));
                        circlePageInfo.setUser_guid(jo.getString("user_guid"));
                        circlePageInfo.setUser_logo(jo.getString("user_logo"));
                        if (demo==null){
                            CirclePageInfoDataBase.getInstance(mActivity).add(circlePageInfo);
                        }else{
                            CirclePageInfoDataBase.getInstance(mActivity).update(circlePageInfo);
                        }
                        // The shown entry is built from the JSON rather than from the cached row,
                        // so its values reflect the server even when the cache write changed
                        // nothing.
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
                        info.setTarget_id(jo.getString("target_id"));
                        info.setForum_type(jo.getString("forum_type"));
                        info.setTarget_from(jo.getString("from"));
                        info.setUpdate_time(update_time);
                        ArrayList<String> imageList = new ArrayList<>();
                        try {
                            JSONArray imageArray = jo.getJSONArray("forum_imgs");
                            for(int j=0;j<imageArray.length();j++){
                                imageList.add(imageArray.getString(j));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        info.setForum_imgs(imageList);
                        postList.add(info);
                    }
                    //判断是刷新还是加载
                    if(offset_id.equals("0")){
                        //刷新，则清除原始数据，从服务器获取最新数据
                        mList.clear();
                        //标记为刷新，之后需分析数据库数据
                        sign = true;
                    }
                    //将新数据放入列表
                    mList.addAll(postList);
                    mAdapter.notifyDataSetChanged();
                    pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
                    //加载完毕，停止加载
                    pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();
                    // After a refresh: with cached rows to compare, the cleanup thread sets
                    // initialize when it finishes; with none, it is set at once. Either way, a
                    // waiting pull-up can then proceed.
                    if (sign) {
                        if(mCirclePageInfoList.size()>0){
                            dataErrorAnalysis();//启动异步线程，分析数据库数据。
                        } else {
                            initialize = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Failure paths still end both refresh indicators so the list does not stay in its
                // loading state.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
                pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();
            }
        }
    };
    /**
     * 数据错误分析
     * 对比greendao缓存数据与服务器返回的数据：缓存中某条数据在服务器数据中找不到，
     * 且其update_time小于服务器数据最后一条的update_time时，从greendao中移除。
     * 分析完成后将initialize设置为true，允许上拉加载继续。
     */
    private void dataErrorAnalysis() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Both sizes are read once. Example: with 10 shown posts whose last update_time is
                // 1000, a cached post absent from them is deleted if its update_time is 900 and
                // kept if it is 1200.
                int lenght1 = mList.size();
                int lenght2 = mCirclePageInfoList.size();
                for (int i=0;i<lenght2;i++){
                    boolean k = false;
                    for (int j=0;j<lenght1;j++){
                        // Linear scan by forum_id over every shown post for each cached row. The
                        // match flag stays true once set; the scan does not stop early.
                        if (mCirclePageInfoList.get(i).getForum_id().equals(mList.get(j).getForum_id())){
                            k = true;
                        }
                    }
                    // An empty server list skips deletion, because there is no last update_time to
                    // compare against.
                    if (!k && lenght1 > 0){
                        if (mCirclePageInfoList.get(i).getUpdate_time()<mList.get(lenght1-1).getUpdate_time()){
                            // Only the database row is removed; mCirclePageInfoList and the shown
                            // list keep the entry.
                            CirclePageInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndId(loginUserInfo.getUser_guid(), mCirclePageInfoList.get(i).getForum_id());
                        }
                    }
                }
                // Set only after every cached row has been checked, so paging waits until the
                // cleanup is complete.
                initialize=true;
            }
        }.start();
    }
    Response.ErrorListener getCirclePageListErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // No error code is available from a transport failure, so an empty code is passed
            // along with the Volley message.
            ShowError("", error.getMessage());
            pullToRefreshListView_circlepage_list.onPullDownRefreshComplete();
            pullToRefreshListView_circlepage_list.onPullUpRefreshComplete();
        }
    };
    //广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY")) {//更新下拉列表点赞情况
                try {
                    String position = intent.getStringExtra("position");
                    String is_liked = intent.getStringExtra("is_liked");
                    String likes_num = intent.getStringExtra("likes_num");
                    // position arrives as a string extra. A missing value, a non-numeric value or
                    // an index outside mList throws, which the catch logs, and the row stays
                    // unchanged.
                    int i = Integer.parseInt(position);
                    mList.get(i).setIs_liked(is_liked);
                    mList.get(i).setLikes_num(likes_num);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_LIKE_ACTIVITY", e.getMessage());
                }
            } else if (action.equals("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY")) {//更新下拉列表评论情况
                try {
                    String position = intent.getStringExtra("position");
                    String forum_follows_num = intent.getStringExtra("forum_follows_num");
                    int i = Integer.parseInt(position);
                    // Only the reply count changes for this action. The like state is handled by
                    // the other branch.
                    mList.get(i).setForum_follows_num(forum_follows_num);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_DISCUSS_ACTIVITY", e.getMessage());
                }
            }
        }
    };
}
