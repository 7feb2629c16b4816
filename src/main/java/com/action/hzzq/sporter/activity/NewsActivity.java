/*
 * Shows the logged-in user's message list, loading it from the local NewsInfoDataBase cache when
 * rows exist and otherwise fetching it from the server in pages of ten. Paging is keyed by
 * offset_id: "0" asks for the first page and replaces mList, while any other value is the id of
 * the last loaded message and appends the next page. Each server item is added to mList and
 * written to the database, so the cache and the list stay in step. A local broadcast reloads the
 * list from the database, and onDestroy sends a different broadcast before unregistering. Taps
 * mark a message read locally and on the server, then open a screen chosen by the message code;
 * long taps and the right button delete messages.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.NewsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：消息
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Context for the database singletons, adapter, dialogs and request queue; assigned first in
     * onCreate so every later call can use it.
     */
    private Activity mActivity ;

    private LinearLayout ib_news_left, ib_news_right;
    private PullToRefreshListView pullToRefreshListView_news_list;
    private ListView mListView;
    private NewsAdapter mAdapter;
    /**
     * Page size sent as a string in every list request.
     */
    private final String return_num = "10";
    /**
     * "0" means first page, and the response handler clears mList only in that case; otherwise it
     * holds the last loaded message id. Example: with 10 items whose last id is "57", pull-up
     * sends offset_id "57" and appends what follows.
     */
    private String offset_id = "0";

    /**
     * Read once in onCreate; its user guid scopes every database query and every request, so it
     * must be set before initView runs.
     */
    private LoginUserInfo loginUserInfo;

    /**
     * Position of the last tapped item, written just before each use.
     */
    private int selectItem ;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * The same list instance is handed to NewsAdapter, so every change here must be followed by
     * notifyDataSetChanged, and the field must not be reassigned.
     */
    private List<NewsInfo> mList = new ArrayList<>();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the list with the user's cached rows rather than merging, then moves
            // offset_id to the new last id so the next pull-up continues from there.
            if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE")) {
                mList.clear();
                mList.addAll(NewsInfoDataBase.getInstance(mActivity).getNewsWithUserGuid(loginUserInfo.getUser_guid()));
                // Guards get(size - 1), which would throw IndexOutOfBoundsException on an empty
                // list; offset_id is then left unchanged.
                if (!mList.isEmpty()) {
                    offset_id = mList.get(mList.size() - 1).getMessage_id();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            setLastUpdateTime();
            // Resetting to "0" makes the response handler clear mList, so a pull-down replaces the
            // content instead of appending a duplicate first page.
            offset_id = "0";
            getNewsMessageList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // An empty list has no last id to page from, so no request is sent and both refresh
            // states are completed to stop the indicator.
            if (mList.size() != 0) {
                offset_id = mList.get(mList.size() - 1).getMessage_id();
                getNewsMessageList();
            } else {
                pullToRefreshListView_news_list.onPullDownRefreshComplete();
                pullToRefreshListView_news_list.onPullUpRefreshComplete();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news);
        mActivity = this;
        PushManager.getInstance().initialize(getApplicationContext());
        PushManager.getInstance().turnOnPush(getApplicationContext());
        // Must run before initView, which reads the user guid for its cache lookup.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        //动态注册本地广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        initView();
    }

    private void initView() {
        ib_news_left = (LinearLayout) findViewById(R.id.ib_news_left);
        ib_news_right = (LinearLayout) findViewById(R.id.ib_news_right);
        ib_news_left.setOnClickListener(this);
        ib_news_right.setOnClickListener(this);

        pullToRefreshListView_news_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_news_list);
        // Loading more is driven by scrolling to the end rather than by a pull-up gesture.
        pullToRefreshListView_news_list.setPullLoadEnabled(false);
        pullToRefreshListView_news_list.setScrollLoadGone(true);
        pullToRefreshListView_news_list.setScrollLoadEnabled(true);
        // With cached rows the screen shows them and no request is sent until the user refreshes;
        // with none, the first page is fetched at the end of this method.
        boolean hasNews = NewsInfoDataBase.getInstance(mActivity).hasWithUserGuid(loginUserInfo.getUser_guid());
        if (hasNews) {
            mList.addAll(NewsInfoDataBase.getInstance(mActivity).getNewsWithUserGuid(loginUserInfo.getUser_guid()));
            // Relies on hasWithUserGuid being true only when getNewsWithUserGuid returns at least
            // one row; otherwise get(size - 1) would throw.
            offset_id = mList.get(mList.size() - 1).getMessage_id();
        }
        mAdapter = new NewsAdapter(mActivity, mList);
        mListView = pullToRefreshListView_news_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mListView.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        pullToRefreshListView_news_list.setHasMoreData(true);
        pullToRefreshListView_news_list.setOnRefreshListener(onRefreshListener);
        ib_news_left.setOnClickListener(this);
        // Requested only after the adapter and listeners are set up, so the response handler can
        // notify the adapter and complete the refresh views.
        if (!hasNews) {
            getNewsMessageList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent before the receiver is unregistered; its action differs from the one mReceiver
        // filters, so it does not reload this list.
        Intent intentNoRead = new Intent();
        intentNoRead.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE");
        mLocalBroadcastManager.sendBroadcast(intentNoRead);
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    private void setLastUpdateTime() {
        pullToRefreshListView_news_list.setLastUpdatedLabel(Tool.getTime());
    }

    /**
     * 获取消息列表
     */
    public void getNewsMessageList() {
        // Builds the POST parameters for one page; the token is derived in two steps, first from
        // the timestamp and then combined with the user guid. The reply goes to
        // getMessageResponseListener or getMessageErrorListener.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "message_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", offset_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MESSAGE, getMessageResponseListener, getMessageErrorListener);
    }

    /**
     * Serves both pull-down and pull-up, which is why success and failure each complete both
     * refresh directions.
     */
    Response.Listener<JSONObject> getMessageResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // Example: after a pull-down on a list of 25 items, offset_id is "0", so the 25
                // are dropped and replaced by the 10 returned.
                if (offset_id.equals("0")) {
                    mList.clear();
                }
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    // Each item becomes a NewsInfo that is appended to mList and also written to
                    // the database.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        NewsInfo info = new NewsInfo();
                        info.setLogin_user_guid(loginUserInfo.getUser_guid());
                        info.setMessage_id(jo.getString("message_id"));
                        info.setMessage_code(jo.getString("message_code"));
                        info.setMessage_status(jo.getString("message_status"));
                        info.setMessage_is_read(jo.getString("message_is_read"));
                        info.setFrom_user_nickname(jo.getString("from_user_nickname"));
                        info.setFrom_user_guid(jo.getString("from_user_guid"));
                        info.setFrom_user_logo(jo.getString("from_user_logo"));
                        info.setTo_user_guid(jo.getString("to_user_guid"));
                        info.setTo_user_nickname(jo.getString("to_user_nickname"));
                        info.setTo_user_logo(jo.getString("to_user_logo"));
                        info.setMessage_content(jo.getString("message_content"));
                        info.setMessage_target_id(jo.getString("message_target_id"));
                        info.setMessage_time(jo.getString("message_time"));
                        info.setMessage_title(jo.getString("message_title"));
                        info.setFrom_team_id(jo.getString("from_team_id"));
                        // Stores the local time of receipt; the server's own time is kept
                        // separately in message_time.
                        info.setAdd_timestamp(Tool.getTime());
                        mList.add(info);
                        //如果已经存在记录，则更新的，否则就新添加
                        boolean has = NewsInfoDataBase.getInstance(mActivity).hasWithUserGuidAndMessageId(loginUserInfo.getUser_guid(), jo.getString("message_id"));
                        if (has) {
                            NewsInfoDataBase.getInstance(mActivity).update(info);
                        } else {
                            NewsInfoDataBase.getInstance(mActivity).add(info);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    pullToRefreshListView_news_list.onPullDownRefreshComplete();
                    pullToRefreshListView_news_list.onPullUpRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The server answered but reported failure; its code and message are shown and the
                // refresh indicators are stopped.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                pullToRefreshListView_news_list.onPullDownRefreshComplete();
                pullToRefreshListView_news_list.onPullUpRefreshComplete();
            }
        }
    };

    Response.ErrorListener getMessageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or transport failure, shown with an empty error code.
            ShowError("", error.getMessage());
            pullToRefreshListView_news_list.onPullDownRefreshComplete();
            pullToRefreshListView_news_list.onPullUpRefreshComplete();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_news_left:
                finish();
                break;
            case R.id.ib_news_right:
                deleteMessages();
                break;
        }
    }

    /**
     * After confirmation, removes all of this user's rows from the database and empties mList; no
     * server request is made on this path. offset_id returns to "0" so the next fetch starts from
     * the first page.
     */
    private void deleteMessages() {
        DialogHelper dh = new DialogHelper(mActivity);
        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {//弹出对话框点击事件，是否清空消息
            @Override
            public void onClick(DialogInterface dialog, int id) {
                offset_id = "0";
                NewsInfoDataBase.getInstance(mActivity).deleteWiteUserGuid(loginUserInfo.getUser_guid());
                mList.clear();
                mAdapter.notifyDataSetChanged();
                dialog.cancel();
            }
        });

        dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dh.show("是否清空所有消息？");
    }


    /**
     * Position is captured as final for the dialog callback. Returning true consumes the long
     * press, so onItemClick is not also fired for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        DialogHelper dh = new DialogHelper(mActivity);
        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {//弹出对话框点击事件，是否删除该条消息
            @Override
            public void onClick(DialogInterface dialog, int id) {
                selectItem = position;
                // Both message ids are read before remove, since after removal the same index
                // points at the next item. The local row and list entry are removed at once
                // without waiting for the server reply.
                deleteMessage(mList.get(position).getMessage_id());
                NewsInfoDataBase.getInstance(mActivity).deleteWiteMessageId(mList.get(selectItem).getMessage_id());
                mList.remove(selectItem);
                mAdapter.notifyDataSetChanged();
                dialog.cancel();
            }
        });

        dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dh.show("确定该删除消息吗？");

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The read flag is set and saved locally first, so the list shows the item as read even if
        // the server callback fails.
        selectItem = position;
        mList.get(selectItem).setMessage_is_read("1");
        NewsInfoDataBase.getInstance(mActivity).update(mList.get(selectItem));
        mAdapter.notifyDataSetChanged();
        MessageIsRead(mList.get(position).getMessage_id());
        // Routing uses the first character of message_code. Example: "206" starts with "2", so the
        // team message screen opens and a toast is also shown. "301" opens friend chat, "306" team
        // messages, "308" only a toast, and any other code starting with "3", such as "302", opens
        // activity details. Codes starting with another character only get marked read. An empty
        // code would make substring throw.
        String code = mList.get(position).getMessage_code().substring(0, 1);
        if (code.equals("1")) {//个人消息
            gotoSearchFriendsActivity(mList.get(position).getFrom_user_guid(), mList.get(position).getFrom_user_logo());
        } else if (code.equals("2")) {//球队消息
            gotoSearchTeamsMessageActivity(mList.get(position).getMessage_target_id(), mList.get(position).getFrom_user_guid());
            if (mList.get(position).getMessage_code().equals("206")) {//提示球队已删除
                Toast.makeText(mActivity,R.string.tip_team_is_delete, Toast.LENGTH_LONG).show();
            }
        } else if (code.equals("3")) {//活动消息
            if (mList.get(position).getMessage_code().equals("301")) {//启动好友聊天界面
                gotoSearchFriendsActivity(mList.get(position).getFrom_user_guid(), mList.get(position).getFrom_user_logo());
            } else if (mList.get(position).getMessage_code().equals("306")){//启动球队留言界面
                gotoSearchTeamsMessageActivity(mList.get(position).getMessage_target_id(), mList.get(position).getFrom_user_guid());
            } else if (mList.get(position).getMessage_code().equals("308")){//活动删除
                Toast.makeText(mActivity, R.string.tip_activity_is_delete, Toast.LENGTH_LONG).show();
            } else {//活动相关
                gotoActionDetailsActivity(mList.get(position).getMessage_target_id());
            }
        }
    }

    /**
     * 进入球队留言界面,需要根据参数判断是否是成员或者管理员
     *
     * @param team_id           球队ID
     * @param team_creator_guid 球队创始人ID
     */
    private void gotoSearchTeamsMessageActivity(String team_id, String team_creator_guid) {
        // is_creator is "1" only when the current user's guid equals the passed creator guid;
        // callers here pass the message sender's guid. is_members comes from the local teams
        // database. The remaining extras are fixed defaults: an empty member list, a count of "0",
        // need2check "-1" and an empty intro.
        Intent intent = new Intent(mActivity, SearchTeamsMessageActivity.class);
        intent.putExtra("team_id", team_id);
        intent.putExtra("team_creator_guid", team_creator_guid);
        intent.putExtra("is_creator", loginUserInfo.getUser_guid().equals(team_creator_guid) ? "1" : "0");
        intent.putExtra("is_members", TeamsInfoDataBase.getInstance(mActivity).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), team_id) ? "1" : "0");
        intent.putExtra("team_members", "[]");
        intent.putExtra("team_members_count","0");
        intent.putExtra("team_is_need2check", "-1");
        intent.putExtra("team_intro", "");
        startActivity(intent);
    }

    /**
     * 进入活动详细界面
     */
    private void gotoActionDetailsActivity(String activity_id) {
        Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("pager_arg", 2);
        startActivity(intent);
    }

    /**
     * 进入好友聊天界面
     */
    private void gotoSearchFriendsActivity(String user_id, String user_logo){
        Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
        intent.putExtra("user_id",user_id);
        intent.putExtra("user_logo", user_logo);
        startActivity(intent);
    }

    /**
     * Only reports failures; the local deletion has already happened, whatever the server answers.
     */
    Response.Listener<JSONObject> deleteMessageListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (!rh.isResponseOK()) {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }

        }
    };

    /**
     * Builds the delete request the same way as the list request, with the same two-step token;
     * errors go to the shared errorListener.
     */
    private void deleteMessage(String delete_MessageId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "message_delete");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("message_id", delete_MessageId);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MESSAGE, deleteMessageListener, errorListener);
    }

    /**
     * Only reports failures; the local read flag is left set either way.
     */
    Response.Listener<JSONObject> isReadMessageListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (!rh.isResponseOK()) {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    /**
     * Shared by the delete and read requests. Unlike getMessageErrorListener it does not complete
     * the refresh views, because these requests never start a refresh.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
        }
    };

    /**
     * Tells the server a message was opened; it is called from onItemClick after the local read
     * flag has been saved.
     */
    private void MessageIsRead(String message_id) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "message_read_callback");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("message_id", message_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MESSAGE, isReadMessageListener, errorListener);
    }
}
