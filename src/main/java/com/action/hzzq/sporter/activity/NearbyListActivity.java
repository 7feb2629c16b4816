/*
 * Shows a pull-to-refresh list of "near" activities for the logged-in user. It first fills the
 * list from the local activity database, then replaces it with pages fetched from the server.
 * getNearByActivity posts a signed request, and its response listener writes each item to the
 * database before appending it to mList, the list given to the adapter. On a first page (offset
 * "0") the listener clears mList first and starts dataErrorAnalysis, which deletes cached rows the
 * server no longer returned. Pull-up loading waits on a background thread until the volatile
 * initialize flag is set, then asks for the page after the last shown id.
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
import com.action.hzzq.sporter.adapter.NearbyActionAdapter;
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

public class NearbyListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	private PullToRefreshListView pullToRefreshListView_nearbylist_list;
	private ListView mListView;
	private NearbyActionAdapter mAdapter;
	
	/**
	 * Used as the database key for cache reads and lookups, and stored on every parsed item, so
	 * all cache access goes through the "near" rows.
	 */
	private final String type="near";
	/**
	 * Sent as the page size and, parsed to 10, used as the number of cached rows read at startup.
	 */
	private final String return_num="10";
	/**
	 * "0" marks a first-page request; only then does the response listener clear mList and run the
	 * cache cleanup.
	 */
	private String offset_id="0";
	/**
	 * mList feeds the adapter, mDBList keeps the cached rows shown at startup for later
	 * comparison, and activityList collects the items parsed from the current response.
	 */
	private List<ActivityInfo> mList = new ArrayList<ActivityInfo>();
	private List<ActivityInfo> mDBList = new ArrayList<ActivityInfo>();
	private List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
	/**
	 * Set to true by the error listener, by the response listener after a server error or on any
	 * page other than a non-empty first page, and by dataErrorAnalysis when its pass ends.
	 */
	private volatile boolean initialize = false;//初始化数据线程是否结束，默认false表示未结束。
	
	private LinearLayout ib_nearbylist_left,ib_nearbylist_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nearbylist);
		mActivity = NearbyListActivity.this;
		// Its user_guid keys every request, token and cache query below.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		initView();
		
	}
	
	private void initView(){
		ib_nearbylist_left = (LinearLayout)findViewById(R.id.ib_nearbylist_left);
		ib_nearbylist_right = (LinearLayout)findViewById(R.id.ib_nearbylist_right);
		pullToRefreshListView_nearbylist_list = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView_nearbylist_list);
		pullToRefreshListView_nearbylist_list.setPullLoadEnabled(false);//屏蔽掉底部上拉加载框
		pullToRefreshListView_nearbylist_list.setScrollLoadEnabled(true);//上滑加载
		
		//从本地数据库获取数据
		boolean i = ActivityInfoDataBase.getInstance(mActivity).hasWithUserGuidAndType(loginUserInfo.getUser_guid(), type);
		// Cached rows go into both mList, so the list shows content before the network answers,
		// and mDBList, the snapshot later checked against the first server page.
		if(i){
			List<ActivityInfo> list = ActivityInfoDataBase.getInstance(mActivity).getWithUserGuidAndType(loginUserInfo.getUser_guid(), type, 0, Integer.parseInt(return_num));
			mList.addAll(list);
			mDBList.addAll(list);
		}
		
		mAdapter = new NearbyActionAdapter(mActivity,mList);
		mListView = pullToRefreshListView_nearbylist_list.getRefreshableView();
		// -1 is MATCH_PARENT for both width and height.
		mListView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		mListView.setDivider(new ColorDrawable(R.color.transparent));
		mListView.setAdapter(mAdapter);
		pullToRefreshListView_nearbylist_list.setHasMoreData(true);
		pullToRefreshListView_nearbylist_list.setOnRefreshListener(onRefreshListener);
		
		mListView.setOnItemClickListener(this);
		ib_nearbylist_left.setOnClickListener(this);
		ib_nearbylist_right.setOnClickListener(this);
		
		// offset_id is still "0" here, so this first response replaces the cached rows rather than
		// appending to them.
		getNearByActivity();
		
	}
	

	/**
	 * The token is built in two steps, first from the timestamp and then combined with the
	 * user_guid, and the same timestamp is sent alongside it; the result arrives asynchronously in
	 * one of the two listeners below.
	 */
	private void getNearByActivity(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "activity_list");
		hashMap.put("guest_city", "");
		hashMap.put("recommend", "2");
		hashMap.put("return_num", return_num);
		hashMap.put("offset_id", offset_id);
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_HOMEPAGEAD, getNearByActivityResponseListener, getNearByActivityErrorListener);
	}
	
	/**
	 * Stops both refresh indicators and sets initialize, which releases any pull-up thread waiting
	 * for it.
	 */
	Response.ErrorListener getNearByActivityErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(mActivity, R.string.Toast_network_error, Toast.LENGTH_LONG).show();
			pullToRefreshListView_nearbylist_list.onPullDownRefreshComplete();
			pullToRefreshListView_nearbylist_list.onPullUpRefreshComplete();
			initialize = true;
		}
	};
	
	/**
	 * Each JSON item becomes an ActivityInfo tagged with the user guid, type and one shared
	 * add_timestamp; a row with the same user and activity id is updated, otherwise a new row is
	 * added.
	 */
	Response.Listener<JSONObject> getNearByActivityResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			boolean sign = false;
			ResponseHelper rh = new ResponseHelper(response);
			if(rh.isResponseOK()){
				try {
					JSONArray ja = rh.getDataJsonArray();
					// Taken once, so every item in this batch shares the same add time.
					String add_timestamp = Tool.getTime();
					for(int i=0; i<ja.length(); i++){
						JSONObject jo = ja.getJSONObject(i);
						ActivityInfo info = new ActivityInfo();
						info.setActivity_dtime(jo.getString("activity_dtime"));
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
						boolean k = ActivityInfoDataBase.getInstance(mActivity).hasWithUserGuidAndActivtyId(loginUserInfo.getUser_guid(), info.getActivity_id());
						if(k){
							ActivityInfoDataBase.getInstance(mActivity).update(info);
						}else{
							ActivityInfoDataBase.getInstance(mActivity).add(info);
						}
						activityList.add(info);
					}

					// On a first page the earlier rows, cached or from past pages, are dropped so
					// a refresh replaces the list; later pages are appended after the items
					// already shown.
					if(offset_id.equals("0")){
						mList.clear();
						sign =true;
					}
					
					mList.addAll(activityList);
					mAdapter.notifyDataSetChanged();
					pullToRefreshListView_nearbylist_list.onPullDownRefreshComplete();
					pullToRefreshListView_nearbylist_list.onPullUpRefreshComplete();
					// Example: the cache held ids 5, 7 and 9 and the first page returned 7, 9 and
					// 12, so the cleanup deletes row 5. For an empty first page or a later page,
					// initialize is set at once.
					if(sign && activityList.size()>0){
						dataErrorAnalysis();
					}else{
						initialize = true;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A response the helper does not accept is passed to ShowError with its code and
				// message, and initialize is still set so a pending pull-up is released.
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
				pullToRefreshListView_nearbylist_list.onPullDownRefreshComplete();
				pullToRefreshListView_nearbylist_list.onPullUpRefreshComplete();
				initialize = true;
			}
		}
	
	};
	
	private void setLastUpdateTime() {
		String text = Tool.getTime();
		pullToRefreshListView_nearbylist_list.setLastUpdatedLabel(text);
	}
	
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setLastUpdateTime();
			// Restarts from the first page.
			offset_id = "0";
			// The listener appends all of activityList to mList, so items left from the previous
			// request would be shown twice.
			activityList.clear();
			getNearByActivity();
			
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			onPullUpToRefreshList();
		}
	};
	
	private void onPullUpToRefreshList() {
		// The wait loop sleeps, so it runs on its own thread instead of the UI thread.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				// The pull-up thread polls every 100 ms until initialize is true, which is set
				// once a response or error has been handled, or after the cleanup pass when the
				// first page has at least one item.
				while(!initialize){
					try {
						sleep(100);
						Log.d("sleep", "等待加载计时器。");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Pages are keyed by the id of the last item shown, so the next request asks for
				// entries after that id; an empty mList requests the first page again.
				offset_id = mList.isEmpty() ? "0" : String.valueOf(mList.get(mList.size()-1).getActivity_id());
				// Cleared for the same reason as on pull-down: only the newly fetched page may be
				// appended.
				activityList.clear();
				getNearByActivity();
				
			}
		};
		thread.start();

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity,ActionDetailsActivity.class);
		// position is used as an index into mList, the same list the adapter was given.
		intent.putExtra("activity_id", String.valueOf(mList.get(position).getActivity_id()));
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// The left button closes this screen and the right one opens the nearby search screen.
		switch (v.getId()) {
		case R.id.ib_nearbylist_left:
			finish();
			break;
		case R.id.ib_nearbylist_right:
			gotoSearchNearbyListActivity();
			break;
		}
	}
	
	private void gotoSearchNearbyListActivity(){
		Intent intent = new Intent(mActivity,SearchNearbyListActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * 
	 * 数据分析处理
	 * 
	 */
	private void dataErrorAnalysis() {
		// Compares each row of the startup snapshot with every item now in mList by activity id
		// and deletes from the database any snapshot row not found there. It runs on its own
		// thread and sets initialize only after the deletions, so a waiting pull-up request starts
		// after the cleanup.
		Thread thread = new Thread(){
			public void run() {
				super.run();
				
				boolean k = false;
				int lenght1 = mList.size();
				int lenght2 = mDBList.size();
				
				for(int i=0; i<lenght2; i++){
					k = false;
					for(int j=0; j<lenght1; j++){
						if(mDBList.get(i).getActivity_id()==mList.get(j).getActivity_id()){
							k = true;
						}
					}
					if(!k){
						ActivityInfoDataBase.getInstance(mActivity).deleteWithUserGuidAndId(loginUserInfo.getUser_guid(), mDBList.get(i).getActivity_id());
					}
				}
				initialize = true;
				
			};
		};
		thread.start();
	}


	

}
