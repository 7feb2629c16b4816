/*
 * Shows the logged-in user's recommended ("hot") activities in a pull-to-refresh list, first from
 * rows cached in the local activity table and then from pages fetched from the server. Each server
 * page is written to the database and gathered in the shared buffer activityList before it is
 * added to the displayed list. A first page (offset "0") replaces the list and, if it is not
 * empty, starts a background cleanup that deletes cached rows the server no longer returns.
 * Pulling down reloads from offset "0". Scrolling to the end waits on the initialize flag, then
 * asks for the page after the last shown activity id. Tapping a row opens its details screen.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.HotEventsAdapter;
import com.action.hzzq.sporter.database.ActivityInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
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
 * 热点赛事
 */
public class HotEventsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private Activity mActivity;
    /**
     * 返回
     */
    private LinearLayout ib_hotevents_left;

    /**
     * 搜索
     */
    private LinearLayout ib_hotevents_right;
    /**
     * 热点赛事列表
     */
    private PullToRefreshListView pullToRefreshListView_hotevents_list;
    private ListView mListView;
    private HotEventsAdapter mAdapter;

    /**
     * 热点赛事类型
     */
    private final String type = "hot";

    /**
     * 返回条数
     */
    private final String return_num = "20";

    /**
     * 上次加载的位置
     */
    private String offset_id = "0";

    /**
     * 登录用户信息
     */
    private LoginUserInfo loginUserInfo;
    /**
     * Backs the adapter, so it holds exactly the rows on screen; onItemClick indexes it by list
     * position and load-more reads its last id.
     */
    private List<ActivityInfo> mList = new ArrayList<ActivityInfo>();
    /**
     * Snapshot of the cached rows loaded at startup, filled only in initView; dataErrorAnalysis
     * checks each of them against the fresh first page to decide what to delete.
     */
    private List<ActivityInfo> mDBList = new ArrayList<ActivityInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_hotevents);
        mActivity = this;
        // The user guid from this record keys every database query and every request, so it must
        // be loaded before initView runs.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initView();
    }

    private void initView()
    {
        ib_hotevents_left = (LinearLayout) findViewById(R.id.ib_hotevents_left);
        ib_hotevents_right = (LinearLayout) findViewById(R.id.ib_hotevents_right);
        pullToRefreshListView_hotevents_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_hotevents_list);
        // Loading more is driven by scrolling to the end of the list rather than by a pull-up
        // gesture; both paths end in onPullUpToRefresh.
        pullToRefreshListView_hotevents_list.setPullLoadEnabled(false);
        pullToRefreshListView_hotevents_list.setScrollLoadEnabled(true);

        // Cached rows are shown at once, before the network replies, limited to the first 20 by
        // parsing return_num.
        boolean i = ActivityInfoDataBase.getInstance(mActivity).hasWithUserGuidAndType(loginUserInfo.getUser_guid(), type);
        if(i)
        {
            List<ActivityInfo> list = ActivityInfoDataBase.getInstance(mActivity).getWithUserGuidAndType(loginUserInfo.getUser_guid(), type, 0, Integer.parseInt(return_num));
            mList.addAll(list);
            // The same rows are kept in mDBList as well, because the first server response clears
            // mList and the snapshot is still needed for the cleanup.
            mDBList.addAll(list);
        }

        mAdapter = new HotEventsAdapter(mActivity, mList);
        mListView = pullToRefreshListView_hotevents_list.getRefreshableView();
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // This is the only place more-data is set, so scroll loading stays on even after a short
        // or empty page.
        pullToRefreshListView_hotevents_list.setHasMoreData(true);

        pullToRefreshListView_hotevents_list.setOnRefreshListener(onRefreshListener);

        mListView.setOnItemClickListener(this);
        ib_hotevents_left.setOnClickListener(this);
        ib_hotevents_right.setOnClickListener(this);

        // This first request uses offset "0", so its response replaces the cached rows shown
        // above.
        getHotEventsActivity();
    }

    /**
     * 获取热点赛事列表
     */
    private void getHotEventsActivity()
    {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "activity_list");
        hashMap.put("guest_city", "");
        hashMap.put("recommend", "1");
        hashMap.put("return_num", "20");
        hashMap.put("offset_id", offset_id);
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // The token is built in two steps from the same timeStamp value sent above, then combined
        // with the user guid.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // The call returns at once; the outcome arrives in exactly one of the two listeners below.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_HOMEPAGEAD, getHotEventsActivityResponseListener, getHotEventsActivityErrorListener);

    }

    /**
     * Marks that the first load has finished, however it ended. It is written by the listeners and
     * the cleanup thread and polled by the load-more thread, hence volatile. Nothing resets it to
     * false, so only load-more attempts made before that first finish have to wait.
     */
    private volatile boolean initialize = false;
    /**
     * 获取热点赛事 返回
     */
    Response.Listener<JSONObject> getHotEventsActivityResponseListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            // Set only when this response is a first page that replaced the list.
            boolean sign = false;
            ResponseHelper rh = new ResponseHelper(response);
            if(rh.isResponseOK())
            {
                try
                {
                    JSONArray ja = rh.getDataJsonArray();
                    // One time value is taken per response and shared by every row in the page.
                    String add_timestamp = Tool.getTime();
                    for(int i = 0; i < ja.length(); i++)
                    {
                        JSONObject jo = ja.getJSONObject(i);
                        ActivityInfo info = new ActivityInfo();
                        info.setActivity_dtime(jo.getString("activity_dtime"));
                        // The id arrives as a string. A non-numeric value throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        info.setActivity_id(Long.parseLong(jo.getString("activity_id")));
                        info.setActivity_logo(jo.getString("activity_logo"));
                        info.setActivity_name(jo.getString("activity_name"));
                        info.setActivity_user_guid(jo.getString("activity_user_guid"));
                        info.setActivity_user_logo(jo.getString("activity_user_logo"));
                        info.setSport_name(jo.getString("sport_name"));
                        info.setActivity_fav_num(jo.getString("activity_fav_num"));
                        info.setActivity_address(jo.getString("activity_address"));
                        info.setActivity_offical(jo.getString("activity_offical"));
                        info.setActivity_status(jo.getString("activity_status"));
                        info.setSortid(jo.getInt("sortid"));
                        info.setLogin_user_guid(loginUserInfo.getUser_guid());
                        info.setAdd_timestamp(add_timestamp);
                        info.setActivity_type(type);

                        // 数据库中已存在则更新，否则新增
                        boolean k = ActivityInfoDataBase.getInstance(mActivity).hasWithUserGuidAndActivtyId(loginUserInfo.getUser_guid(), info.getActivity_id());
                        if(k)
                        {
                            ActivityInfoDataBase.getInstance(mActivity).update(info);
                        }
                        else
                        {
                            ActivityInfoDataBase.getInstance(mActivity).add(info);
                        }

                        // Rows are also gathered here, so mList receives only this response's rows
                        // and not the whole table.
                        activityList.add(info);
                    }

                    // Offset "0" means the first load or a pull-down. For example, 20 cached rows
                    // are cleared and replaced by the fresh page, while a later page with offset
                    // "512" is appended instead.
                    if(offset_id.equals("0"))
                    {
                        mList.clear();
                        sign = true;
                    }
                    mList.addAll(activityList);
                    mAdapter.notifyDataSetChanged();

                    // Both completion calls are made because either a pull-down or a scroll load
                    // may have started this request.
                    pullToRefreshListView_hotevents_list.onPullDownRefreshComplete();
                    pullToRefreshListView_hotevents_list.onPullUpRefreshComplete();

                    // An empty first page skips the cleanup; otherwise every cached row would find
                    // no match and be deleted.
                    if(sign && activityList.size() > 0)
                    {
                        dataErrorAnalysis();
                    }
                    else
                    {
                        // With no cleanup to run the load is finished now; on the cleanup path
                        // dataErrorAnalysis sets the flag when its thread ends.
                        initialize = true;
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    // The flag is still set after a parse failure so that a waiting load-more
                    // thread can continue.
                    initialize = true;
                }
            }
            else
            {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                pullToRefreshListView_hotevents_list.onPullDownRefreshComplete();
                pullToRefreshListView_hotevents_list.onPullUpRefreshComplete();
                // Server-reported failures release the waiting load-more thread too.
                initialize = true;
            }
        }
    };

    /**
     * 获取热点赛事 返回错误监听二次处理
     */
    Response.ErrorListener getHotEventsActivityErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            Toast.makeText(mActivity, R.string.Toast_network_error, Toast.LENGTH_LONG).show();
            pullToRefreshListView_hotevents_list.onPullDownRefreshComplete();
            pullToRefreshListView_hotevents_list.onPullUpRefreshComplete();
            // Network failures end the refresh indicators and also release the waiting thread.
            initialize = true;
        }
    };

    /**
     * Per-request buffer of parsed rows; both refresh paths clear it before sending, so a response
     * never re-adds rows from an earlier one.
     */
    private List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
    /**
     * 下拉刷新监听
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            setLastUpdateTime();
            // Resetting the offset makes the response replace the list and run the cleanup again
            // against the startup snapshot.
            offset_id = "0";
            activityList.clear();
            getHotEventsActivity();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            onPullUpToRefreshList();
        }
    };

    /**
     * 判断从数据库传过来的数据在服务器的数据中是否有缺失，缺失则从数据库删除
     */
    private void dataErrorAnalysis()
    {
        // Runs off the main thread and compares every cached row with every shown row. For
        // example, cached ids {5, 7, 9} against fresh ids {5, 9, 12} leave 7 unmatched, so only 7
        // is deleted.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                int lenght1 = mList.size();
                int lenght2 = mDBList.size();
                for(int i = 0; i < lenght2; i++)
                {
                    boolean k = false;
                    for(int j = 0; j < lenght1; j++)
                    {
                        // 如果data数据库存储对象，在本地没有发现匹配项则删除该数据库存储项
                        if(mDBList.get(i).getActivity_id() == mList.get(j).getActivity_id())
                        {
                            k = true;
                        }
                    }

                    if(!k)
                    {
                        // The delete is keyed by user guid and activity id only, not by type.
                        ActivityInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndId(loginUserInfo.getUser_guid(), mDBList.get(i).getActivity_id());
                    }
                }
                // The flag is set only after all deletes, so a pending load more cannot fetch a
                // page while the cleanup is still running.
                initialize = true;


            }
        }.start();
    }

    /**
     * 设置更新时间
     */
    private void setLastUpdateTime()
    {
        pullToRefreshListView_hotevents_list.setLastUpdatedLabel(Tool.getTime());
    }

    /**
     * 上拉加载更多
     */
    private void onPullUpToRefreshList()
    {
        // The wait loop runs on its own thread so that it does not block the UI thread.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                // 等待首次加载的数据校验完成
                while(!initialize)
                {
                    try
                    {
                        // Polls every 100 ms until a listener or the cleanup thread sets the flag.
                        sleep(100);
                        Log.d("sleep", "等待加载计时器。");
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();

                    }
                }

                // The offset is the activity_id of the last row shown. With 20 rows ending in id
                // 512, the next request sends offset_id "512". An empty mList requests the first page.
                offset_id = mList.isEmpty() ? "0" : String.valueOf(mList.get(mList.size() - 1).getActivity_id());
                // The buffer is emptied so that the next response starts from no rows.
                activityList.clear();
                getHotEventsActivity();

            }
        }.start();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // 返回
            case R.id.ib_hotevents_left:
                finish();
                break;
            // 搜索
            case R.id.ib_hotevents_right:
                gotoSearchHotEventsActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到搜索热点赛事界面
     */
    private void gotoSearchHotEventsActivity()
    {
        Intent intent = new Intent(mActivity, SearchHotEventsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
        // The id is passed as a string extra. The clicked position indexes mList directly, so the
        // list and the adapter data must stay in step.
        intent.putExtra("activity_id", String.valueOf(mList.get(position).getActivity_id()));
        startActivity(intent);
    }
}
