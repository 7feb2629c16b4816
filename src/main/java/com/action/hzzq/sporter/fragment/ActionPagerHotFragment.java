/*
 * Shows the post list of one activity inside a pager page. Cached posts for the logged-in user,
 * the "activity" type and the activity id are read from the local database and shown first. A
 * forum_list request to the server then replaces that first page or adds to it. Each reply is
 * written back to the cache and turned into AllPostInfo rows for the adapter. Pull-down and the
 * update_post_list broadcast restart from offset "0", and pull-up asks for the page after the last
 * shown forum_id. After a first-page reply, if cached rows existed, a background thread deletes
 * cache rows that the new page shows are stale.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.PublishPostingActivity;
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
import com.action.hzzq.sporter.view.DialogHelper;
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
 * 活动/黑洞/帖子
 */

public class ActionPagerHotFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Root view inflated in onCreateView. onActivityCreated looks up the pull-to-refresh list
     * inside it, so the view must exist before that method runs.
     */
    private View mView;

    /**
     * Header row that holds the new-post entry. It is re-inflated each time onActivityCreated runs
     * and added to the list as a non-clickable header.
     */
    private View headView;
    private LinearLayout linearLayout_lookallpost_newposting;//发帖入口
    /**
     * Wrapper that supplies the ListView and reports pull-down and pull-up gestures to
     * onRefreshListener.
     */
    private PullToRefreshListView pullToRefreshListView_allpost_list;
    private ListView mListView;

    /**
     * Built directly over mList, so every change to mList must be followed by notifyDataSetChanged
     * before the screen shows it.
     */
    private AllPostAdapter mAdapter;
    private LocalBroadcastManager mLocalBroadcastManager;

    private Activity mActivity;

    //数据区
    private ArrayList<AllPostInfo> mList=new ArrayList<>();//显示数据链表
    /**
     * Holds only the rows parsed from the latest reply. Every request path clears it first, so a
     * reply adds just its own page to mList.
     */
    private ArrayList<AllPostInfo> postList = new ArrayList<>();//接口接收到的数据
    /**
     * Cache rows read when the view is created, at most 10. dataErrorAnalysis treats index 0 as
     * the largest forum_id and walks down from it.
     */
    private List<PostInfo> mPostInfoList = new ArrayList<>();//数据库的数据 加了新属性 存的全部为最新数据

    /**
     * Page size sent to the server. dataErrorAnalysis also parses it, as 10, to tell a full first
     * page from a short one.
     */
    private final String return_num = "10";//每次返回的数据个数
    /**
     * "0" marks a first-page request. The reply handler clears mList only when it sees "0", and
     * pull-up replaces it with the last shown forum_id.
     */
    private String offset_id = "0";//不设定时就设为0，上拉加载时需要传上一次返回数据中最后一个的forum_id,时间就要传forum_dtime
    private String is_member;//0表示不是成员，1表示是成员(只有俱乐部、工作室才需要这个，参加和黑洞不需要这个)
    /**
     * Stored as "1" or "0" because the adapter takes it as a string.
     */
    private String is_leader;//1表示队长，0表示不是队长
    private String activity_id, team_id;
    /**
     * Set in onCreate to "activity" and the activity id. Both are keys for the cached rows and are
     * written into every saved post.
     */
    private String forum_type ="", forum_target_id="";
    //数据区

    //滚动加载数据
    private Thread thread;
    /**
     * The polling thread in onPullUpToRefreshList waits for this flag. dataErrorAnalysis sets it
     * when it ends, and so does onDestroyView.
     */
    private boolean initialize = false;
    //滚动加载数据

    //表示是否已加载过数据
    private boolean onActivityCreated = false;

    /**
     * The framework recreates fragments through this no-argument constructor, so the ids must
     * arrive through the arguments bundle.
     */
    public ActionPagerHotFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the ids from the arguments. If no bundle was passed, activity_id stays null and so
        // does forum_target_id, which is the cache key.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        //获取参数实例
        Bundle data = getArguments();
        if (data != null){
            is_member = data.getString("is_member");
            // Bundle.getBoolean returns false for a missing key, so a missing flag becomes "0".
            is_leader = data.getBoolean("is_leader")?"1":"0";
            activity_id = data.getString("activity_id");
        }

        forum_type = "activity";
        forum_target_id = activity_id;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so the layout params in the root's XML are not applied
        // here.
        mView = inflater.inflate(R.layout.fra_action_page_hot, null);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs again each time the pager rebuilds the view. Clearing the three lists first stops
        // rows from piling up across rebuilds.
        super.onActivityCreated(savedInstanceState);

        //获取用户信息
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        //数据区
        mList.clear();
        postList.clear();
        mPostInfoList.clear();
        //数据区

        //滚动加载数据
        initialize = false;
        //滚动加载数据

        headView = mActivity.getLayoutInflater().inflate(R.layout.act_detials_post_head, null);
        linearLayout_lookallpost_newposting = (LinearLayout)headView.findViewById(R.id.linearLayout_lookallpost_newposting);

        pullToRefreshListView_allpost_list = (PullToRefreshListView)mView.findViewById(R.id.pullToRefreshListView_allpost_list);
        // The pull-up gesture is turned off. Loading more is left to reaching the end of the list
        // by scrolling.
        pullToRefreshListView_allpost_list.setPullLoadEnabled(false);//关闭上拉加载故障时请把此项注释
        pullToRefreshListView_allpost_list.setScrollLoadEnabled(true);

        //获取数据 先获取数据库的数据,将信息同指定用户有关的数据库数据保存到List数据中
        boolean hasPostInfo = PostInfoDataBase.getInstance(mActivity).
                hasWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id);
        // Cached rows fill mList before the adapter is built, so the list shows them while the
        // network reply is pending. The 0 and 10 arguments match the first server page.
        if(hasPostInfo) {
            //先获得10条数据，如果没有，就返回有的数据
            mPostInfoList.addAll(PostInfoDataBase.getInstance(mActivity).
                    getWithUserGuidAndTypeAndTargetId(loginUserInfo.getUser_guid(), forum_type, forum_target_id, 0, 10));
            greendao_PostInfoToAllPostInfoList();
        }

        mAdapter = new AllPostAdapter(mActivity, mList, loginUserInfo, is_member, is_leader, forum_type);
        mListView = pullToRefreshListView_allpost_list.getRefreshableView();
        // -1 is MATCH_PARENT for both width and height.
        mListView.setLayoutParams( new FrameLayout.LayoutParams(-1, -1));
        mListView.setDivider(new ColorDrawable(R.color.transparent));

        mListView.addHeaderView(headView, null, false);//第三个参数为false，这时就不可以点击

        // The header is added before setAdapter, the order the ListView expects for header views.
        mListView.setAdapter(mAdapter);
        pullToRefreshListView_allpost_list.setHasMoreData(true);
        pullToRefreshListView_allpost_list.setOnRefreshListener(onRefreshListener);

        linearLayout_lookallpost_newposting.setOnClickListener(this);

        // Only the first creation sends a request. On later rebuilds the list shows only the
        // cached rows until a refresh or a broadcast reloads it.
        if(!onActivityCreated){
            getPostListForDB();//在此处开始去刷新数据，当FragmentPager改变时，会重新调到此处，需与初始状态时区分
            onActivityCreated = true;//记录已经刷新过数据
        }

        // This runs on every onActivityCreated, so receivers are registered again each time the
        // view is rebuilt. onDestroyView unregisters both receivers.
        initIntentFilter();
    }

    //注册广播接收器
    private void initIntentFilter(){
        // update_post_list is registered as a global broadcast. The like and comment actions use
        // the local broadcast manager. Both feed the same mReceiver, which tells them apart by
        // action.
        IntentFilter f = new IntentFilter();
        f.addAction("com.action.hzzq.sporter.update_post_list");
        mActivity.registerReceiver(mReceiver,f);

        IntentFilter f1 = new IntentFilter();
        f1.addAction("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY");
        f1.addAction("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, f1);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    //点击事件
    public void onClick(View v) {
        // Only the header's new-post entry has a handler. Any other id falls through without
        // effect.
        switch (v.getId()){
            case R.id.linearLayout_lookallpost_newposting://新的俱乐部活动贴
                gotoPublishPostingActivity();
                break;
        }
    }

    //跳转到发贴界面
    private void gotoPublishPostingActivity(){
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        // An empty user_guid means no one is logged in. The else branch shows a dialog whose
        // positive button opens the login screen instead of the editor.
        if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())){
            Intent intent = new Intent(mActivity, PublishPostingActivity.class);
            intent.putExtra("activity_id", activity_id);
            startActivity(intent);
        }
        else{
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

    //获取贴子列表
    private void getPostListForDB() {
        // Builds the forum_list request. The token comes from the timestamp and is then combined
        // with the user guid, so timestamp and token must be sent as a matching pair.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "forum_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        // Activity posts are requested when an activity id is present. Otherwise the team fields
        // are sent.
        if(!TextUtils.isEmpty(activity_id)){
            hashMap.put("activity_id", activity_id);
            hashMap.put("forum_type", "activity");
        }
        else{
            hashMap.put("team_id", team_id);
            hashMap.put("forum_type", "team");
        }
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", offset_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        // The reply goes to getPostListForDBResponseListener, and any network failure goes to
        // getPostListForDBErrorListener.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_FORUM, getPostListForDBResponseListener, getPostListForDBErrorListener);
    }

    //获取贴子列表的响应
    Response.Listener<JSONObject> getPostListForDBResponseListener = new Response.Listener<JSONObject>() {
        // Each item in the reply is saved to the cache and also converted for display in one pass.
        // All rows saved from one reply share the single add_timestamp taken before the loop, and
        // dataErrorAnalysis compares against that value.
        public void onResponse(JSONObject response) {
            boolean sign = false;//true表示处理刷新，false表示处理上拉加载
            ResponseHelper rh = new ResponseHelper(response);
            LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    String add_timestamp = Tool.getTime();
                    //保存到数据库
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        PostInfo postInfo = new PostInfo();

                        //如果有相同的贴子就取出来
                        PostInfo demo = PostInfoDataBase.getInstance(mActivity).
                                getWithUserGuidAndId(loginUserInfo.getUser_guid(), jo.getString("forum_id"));

                        // The existing entity is reused so the update call below overwrites the
                        // stored row for this user and forum_id instead of adding a second one.
                        if(demo!=null){
                            postInfo=demo;
                        }
                        postInfo.setAdd_timestamp(add_timestamp);
                        postInfo.setFollow_array(jo.getJSONArray("follow_array").toString());
                        postInfo.setForum_content(jo.getString("forum_content"));
                        postInfo.setForum_dtime(jo.getString("forum_dtime"));
                        postInfo.setForum_follows_num(jo.getString("forum_follows_num"));
                        postInfo.setForum_id(jo.getString("forum_id"));
                        postInfo.setForum_imgs(jo.getJSONArray("forum_imgs").toString());
                        // Type and target come from the fragment, not the reply, so later cache
                        // lookups by user, type and target find these rows.
                        postInfo.setForum_target_id(forum_target_id);
                        postInfo.setForum_type(forum_type);
                        postInfo.setIs_liked(jo.getString("is_liked"));
                        postInfo.setLikes_num(jo.getString("likes_num"));
                        postInfo.setLogin_user_guid(loginUserInfo.getUser_guid());
                        postInfo.setNick_name(jo.getString("nick_name"));
                        postInfo.setTarget_from("");
                        postInfo.setTarget_id("");
                        postInfo.setUser_guid(jo.getString("user_guid"));
                        postInfo.setUser_logo(jo.getString("user_logo"));

                        if(demo == null){
                            PostInfoDataBase.getInstance(mActivity).add(postInfo);
                        }
                        else{
                            PostInfoDataBase.getInstance(mActivity).update(postInfo);
                        }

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

                        // Images and comments are parsed inside their own try blocks, so a bad
                        // element stops only that array and the post is kept. A missing array key
                        // has already thrown at the cache step above, and that ends the whole
                        // reply in the outer catch.
                        ArrayList<String> imageList = new ArrayList<>();
                        try {
                            JSONArray imageArray = jo.getJSONArray("forum_imgs");
                            for(int j=0; j<imageArray.length(); j++){
                                imageList.add(imageArray.getString(j));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        info.setForum_imgs(imageList);

                        ArrayList<PostDiscussInfo> postDiscussList = new ArrayList<>();
                        try {
                            JSONArray postArray = jo.getJSONArray("follow_array");
                            for(int j=0; j<postArray.length(); j++){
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

                    // Offset "0" means the page replaces the list, and sign marks a first-page
                    // reply. Any other offset appends the page after the rows already shown.
                    if (offset_id.equals("0")) {//说明是刚进入如这个界面，清空mList;否则是上拉加载，保留mList并在其上进行叠加
                        mList.clear();
                        sign = true;
                    }
                    mList.addAll(postList);
                    mAdapter.notifyDataSetChanged();
                    // Both completion calls are made because the handler cannot tell whether a
                    // pull-down or a pull-up started the request.
                    pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
                    pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
                    // Pruning runs only for a first-page reply, and only if cached rows were
                    // loaded when the view was created.
                    if(sign && mPostInfoList.size() > 0){
                        dataErrorAnalysis(add_timestamp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                Tool.ShowError(mActivity, rh.getErrorCode(), rh.getErrorMessage());
                pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
                pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
            }
        }
    };

    //获取贴子列表的错误
    Response.ErrorListener getPostListForDBErrorListener = new Response.ErrorListener() {
        // Ends both refresh indicators so the user can pull again after a network error.
        public void onErrorResponse(VolleyError error) {
            Tool.ShowError(mActivity, "", error.getMessage());
            pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
            pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
        }
    };

    //下拉刷新和上拉加载的操作
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // Pull-down always reloads the first page: the offset goes back to "0", so the reply
        // replaces mList.
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            setLastUpdateTime();//设置最近刷新时间
            offset_id = "0";
            postList.clear();
            getPostListForDB();//请求新的数据
        }

        // Pull-up uses the last shown forum_id as the offset. For example, shown ids 30 down to 21
        // send offset_id "21", and the reply is appended. An empty list just stops the indicators.
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//refreshView是当前刷新的一个指定视图
            if (mList.size() > 0) {
                //mList中的数据在上面都排序完成，因此，这里不用再进行排序，直接取最后一个作为offest_id
                offset_id = mList.get(mList.size() - 1).getForum_id();
                postList.clear();
                getPostListForDB();//请求新的数据
            } else {//当mList无数据时，可能是刚进入程序，因此若执行上拉加载，则直接停止刷新
                pullToRefreshListView_allpost_list.onPullDownRefreshComplete();
                pullToRefreshListView_allpost_list.onPullUpRefreshComplete();
            }
        }
    };

    //刷新广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The reload action does the same as a pull-down, but without updating the
            // last-refresh label.
            if(action.equals("com.action.hzzq.sporter.update_post_list")){
                offset_id = "0";
                postList.clear();
                getPostListForDB();//请求新的数据
            }
            else if (action.equals("com.action.hzzq.UPDATE_ALL_POST_LIKE_ACTIVITY")) {
                // The position extra is parsed as an index into mList. A missing or non-numeric
                // value, or an index out of range, throws, is logged, and leaves the list as it
                // was.
                try{
                    String position = intent.getStringExtra("position");
                    String is_liked = intent.getStringExtra("is_liked");
                    String likes_num = intent.getStringExtra("likes_num");

                    int lPosition = Integer.parseInt(position);
                    mList.get(lPosition).setIs_liked(is_liked);
                    mList.get(lPosition).setLikes_num(likes_num);

                    mAdapter.notifyDataSetChanged();
                }
                catch (Exception e){
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_LIKE_ACTIVITY", e.getMessage());
                }
            }
            else if(action.equals("com.action.hzzq.UPDATE_ALL_POST_DISCUSS_ACTIVITY")){
                try{
                    String position = intent.getStringExtra("position");
                    String forum_follows_num = intent.getStringExtra("forum_follows_num");
                    PostDiscussInfo info = (PostDiscussInfo) intent.getSerializableExtra("info");

                    int lPosition = Integer.parseInt(position);
                    mList.get(lPosition).setForum_follows_num(forum_follows_num);

                    // The comment count is always updated, but the comment itself is added only
                    // while fewer than two are shown. For example, a post already showing 2
                    // comments gets a new count and keeps the same 2 entries.
                    if(mList.get(lPosition).getFollow_array().size()<2){
                        mList.get(lPosition).getFollow_array().add(info);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                catch (Exception e){
                    Log.d("AllPostActivity--> Constant.UPDATE_ALL_POST_DISCUSS_ACTIVITY", e.getMessage());
                }
            }
        }
    };

    //获取指定用户所有数据库的帖子数据
    private void greendao_PostInfoToAllPostInfoList(){
        // Turns each cached row into a display row. Images and comments are stored as JSON strings
        // and parsed back here; a bad string leaves that list empty or cut short. The local
        // postList inside the loop hides the field of the same name, so the field is not changed.
        for(int i=0; i<mPostInfoList.size(); i++){
            PostInfo postInfo = mPostInfoList.get(i);

            AllPostInfo allPostInfo = new AllPostInfo();

            //forum_imgs
            ArrayList<String> imageList = new ArrayList<>();
            try {
                JSONArray imageArray = new JSONArray(postInfo.getForum_imgs());
                for(int j=0; j<imageArray.length(); j++){
                    imageList.add(imageArray.getString(j));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            allPostInfo.setForum_imgs(imageList);

            //follow_array
            ArrayList<PostDiscussInfo> postList = new ArrayList<>();
            try {
                JSONArray postArray = new JSONArray(postInfo.getFollow_array());
                for(int j=0; j<postArray.length(); j++){
                    JSONObject postObject = postArray.getJSONObject(j);

                    PostDiscussInfo postDiscussInfo = new PostDiscussInfo();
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
            // Unlike the network path, this copies forum_type, target_from and target_id into the
            // display row.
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

    //滚动加载
    private void onPullUpToRefreshList() {
        // Checks initialize every 100 ms, then requests the page after the last row in mList. The
        // request is started from this worker thread rather than the main thread.
        thread =new Thread(){
            @Override
            public void run() {
                super.run();
                while (!initialize) {//如果没有加载完毕就一直让线程睡眠，否则在上拉加载时会出现数组越界的问题
                    try {
                        sleep(100);
                        Log.d("sleep","等待加载计时器。");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                offset_id = mList.get(mList.size() - 1).getForum_id();
                postList.clear();
                getPostListForDB();//请求新的数据
            }
        };

        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both registrations made in initIntentFilter. Each onActivityCreated registers
        // again, so registrations and removals stay paired one for one.
        mActivity.unregisterReceiver(mReceiver);
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        // Lets a thread waiting in onPullUpToRefreshList exit its loop once the view is gone.
        initialize = true;
    }

    //设置最后刷新时间
    private void setLastUpdateTime() {
        // The label shows the time of the most recent pull-down.
        pullToRefreshListView_allpost_list.setLastUpdatedLabel(Tool.getTime());
    }

    //数据运算区，弥补通过offset和后台偏差造成的数据不同步的问题
    private void dataErrorAnalysis(final String add_timestamp){
        new Thread(){
            @Override
            public void run() {
                super.run();
                int lenght1 = mList.size();//当前全部数据个数
                int lenght2 = mPostInfoList.size();//数据库数据个数
                LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
                //首次获取的是全部数据,因此判断当数据如果大于0但是不是10时，表明不足10条，即已经获取到服务器的全的王数据
                if(lenght1 < Integer.parseInt(return_num) && lenght1 !=0){
                    // Checks for overlap: the smallest page id must not exceed the largest cached
                    // id. For example, page 9, 7, 4 against cache 12, 9, 5 passes because 4 is at
                    // most 12, then the next loop deletes 12 and stops with l = 1 at the cached 9.
                    if(Integer.parseInt(mList.get(lenght1-1).getForum_id()) <= Integer.parseInt(mPostInfoList.get(0).getForum_id())){//判断获取到的最小的数据小于等于数据库中最大的数据
                        int l=0;
                        //首先，去掉数据库所有大于当前最小值的数据,从数据库最大值查到大于列表的最小值的记录
                        for(;l<lenght2 && Integer.parseInt(mList.get(0).getForum_id()) <
                                Integer.parseInt(mPostInfoList.get(l).getForum_id());l++){
                            PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                    loginUserInfo.getUser_guid(),forum_type,mPostInfoList.get(l).getForum_id());
                        }

                        //然后删除掉Id值相等的数据和其之后的服务端已删除的数据
                        //数据库相等索引位置为l
                        for(int i=0; i<lenght1 && l<lenght2; i++){
                            // The loop stops at the first page row whose id equals the cache row
                            // at index l. If no page id matches, nothing past the first loop is
                            // deleted. If l reached lenght2, no cache row is left to match and
                            // the loop does not run.
                            if(mList.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())){//当遍历到相同的索引
                                //先删除列表和数据库不同的值，超过列表多余的值就是数据库已经这次新生成的值

                                //i的位置以及后面都是要删除的值具体为 lenght1-i,判断数据库中是否有相同的，有就更新查找数据库相同值的位置
                                int j = 0;
                                // j counts from cache index 0, not from l, over lenght1 - i
                                // positions. A row is kept when its add_timestamp equals this
                                // reply's stamp, and the size check keeps j inside the cache list.
                                for(;j < lenght1-i ; j++){
                                    //当一次数据小于数据库时，这时判断数据库的值是否为刚生成时保存的值，如果是，就不需要处理
                                    if(j<mPostInfoList.size() && !mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)){
                                        //把不相同的值对应数据库的位置进行删除
                                        PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                                loginUserInfo.getUser_guid(),forum_type,mPostInfoList.get(j).getForum_id());
                                    }
                                }

                                // When the j loop ends, j equals lenght1 - i, so every cache row
                                // from that index to the end is deleted.
                                for(int k=j;k<lenght2;k++){//j的位置以及后面都是服务端已删除的数据
                                    PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                            loginUserInfo.getUser_guid(),forum_type,mPostInfoList.get(k).getForum_id());
                                }
                                break;
                            }
                        }
                    }
                    else{//当列表最小值大于数据库时，即这种情况在偏差生成的一方大于数据库的值时，就先清空数据库数据
                        for(int i=0; i<lenght2; i++){
                            PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                    loginUserInfo.getUser_guid(),forum_type,mPostInfoList.get(i).getForum_id());
                        }
                    }
                }
                //为10时就删除数据库中增加的数据，即列表中最小值至数据库对应的值之间
                else if(lenght1 == Integer.parseInt(return_num)){
                    if(Integer.parseInt(mList.get(lenght1-1).getForum_id()) <= Integer.parseInt(mPostInfoList.get(0).getForum_id())) {//判断获取到的最小的数据小于等于数据库中最大的数据
                        int l = 0;
                        for (; l < lenght2 &&
                                Integer.parseInt(mList.get(0).getForum_id()) <
                                        Integer.parseInt(mPostInfoList.get(l).getForum_id()); l++) {
                            PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                    loginUserInfo.getUser_guid(), forum_type, mPostInfoList.get(l).getForum_id());
                        }

                        //数据库相等索引位置为l
                        for (int i = 0; i < lenght1 && l < lenght2; i++) {
                            if (mList.get(i).getForum_id().equals(mPostInfoList.get(l).getForum_id())) {//当遍历到相同的索引
                                int j = 0;
                                for (int size = lenght1 - i; j < size; j++) {//i的位置以及后面都是保存刚生成的值
                                    //当一次数据小于数据库时，这时判断数据库的值是否为刚生成时保存的值，如果是，就不需要处理
                                    if(j<mPostInfoList.size() &&!mPostInfoList.get(j).getAdd_timestamp().equals(add_timestamp)){
                                        //把不相同的值对应数据库的位置进行删除
                                        PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndId(
                                                loginUserInfo.getUser_guid(),forum_type,mPostInfoList.get(j).getForum_id());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                //为0时就删除数据库中该目标的全部数据
                else if(lenght1 == 0){
                    PostInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndTypeAndTargetId(
                            loginUserInfo.getUser_guid(),forum_type, forum_target_id);
                }

                // Marks the pruning as done, which releases the waiting thread in
                // onPullUpToRefreshList.
                initialize = true;
            }
        }.start();
    }
}
