/*
 * Searches other users by keyword and shows the matches in a list that loads more as the user
 * scrolls; tapping a match opens a detail screen. The search button reads the keyword, resets the
 * paging offset, shows a loading dialog and calls getSearchFriends, which posts a signed request.
 * The response listener turns each returned user into a FriendsInfo, appends it to the list the
 * adapter reads, and moves offset_id to the last user id. A scroll load re-sends the stored
 * keyword with that offset, so the next page is appended to the earlier results.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.SearchFriendsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.ClearEditText;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendsActivity extends BaseActivity implements OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Tapping this layout closes the screen.
	 */
	private LinearLayout ib_searchfriends_left;// 返回
	private Button button_searchfriends_search;// 搜索
	/**
	 * Scroll-loads the next page of results; pull-down refresh does nothing here.
	 */
	private PullToRefreshListView pullToRefreshListView_searchfriends_list;
	private ClearEditText editText_searchfriends_search;
	private LoadingDialog loadingGifDialog;
	private LoginUserInfo loginUserInfo;
	/**
	 * Keyword of the last search, kept so that scroll loads repeat the same query.
	 */
	private String searchMessage;
	private Activity mActivity;
	private ListView mListView;
	/**
	 * Page size sent to the server as return_num.
	 */
	private final String return_num = "15";
	/**
	 * Paging cursor. "0" asks for the first page, and after each result it holds that user's id.
	 * For example, if a first page of 15 users ends with user_id "820", the next scroll load sends
	 * offset_id "820".
	 */
	private String offset_id="0";
	private SearchFriendsAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is changed in place and then the adapter is notified.
	 */
	private List<FriendsInfo> mList = new ArrayList<FriendsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_friends);
		mActivity = this;
		// The logged-in user's guid is read from here for each request and its token.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
				.getUserInfo();
		initView();
		buildLoadingView();
	}

	private void initView() {
		ib_searchfriends_left = (LinearLayout) findViewById(R.id.ib_searchfriends_left);
		button_searchfriends_search = (Button) findViewById(R.id.button_searchfriends_search);
		pullToRefreshListView_searchfriends_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_searchfriends_list);
		editText_searchfriends_search = (ClearEditText) findViewById(R.id.editText_searchfriends_search);
		
		// Pulling up is switched off in favour of loading when the list scrolls to its end, which
		// calls onPullUpToRefresh.
		pullToRefreshListView_searchfriends_list.setPullLoadEnabled(false);
		pullToRefreshListView_searchfriends_list.setPullLoadGone(true);
		pullToRefreshListView_searchfriends_list.setScrollLoadEnabled(true);
		pullToRefreshListView_searchfriends_list.setHasMoreData(true);
		pullToRefreshListView_searchfriends_list.setOnRefreshListener(onRefreshListener);
		
		mListView = pullToRefreshListView_searchfriends_list.getRefreshableView();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		mListView.setLayoutParams(new FrameLayout.LayoutParams(-1,
				-2));
		mListView.setDivider(getResources().getDrawable(
				R.drawable.personalpower_modify_line));
		mAdapter = new SearchFriendsAdapter(mActivity,mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		ib_searchfriends_left.setOnClickListener(this);
		button_searchfriends_search.setOnClickListener(this);
		
	}
	
	private OnRefreshListener<ListView> onRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			keyboardForces();//强制关闭软键盘
			// searchMessage is still null if no search has been made yet, so a scroll load then
			// only shows a toast.
			if(TextUtils.isEmpty(searchMessage)){
				Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_empty, Toast.LENGTH_LONG).show();
			}else{
				getSearchFriends(searchMessage);
			}
		}
		
	};

	private void buildLoadingView() {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(view, mActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_searchfriends_left://返回
			finish();
			break;
		case R.id.button_searchfriends_search://搜索
			keyboardForces();//强制关闭软键盘
			gotoSearchFriendsAction();
			break;

		default:
			break;
		}
	}
	/**
	 * 搜索数据
	 */
	private void gotoSearchFriendsAction() {
		searchMessage = editText_searchfriends_search.getText().toString();
		if(TextUtils.isEmpty(searchMessage)){
			Toast.makeText(mActivity, R.string.textview_search_is_no_null, Toast.LENGTH_LONG).show();
		}else{
			loadingGifDialog.showAtLocation(button_searchfriends_search, Gravity.CENTER, 0, 0);
			// A new search restarts paging, so the response listener clears the old results before
			// adding new ones.
			offset_id ="0";
			getSearchFriends(searchMessage);
		}
	}
	
	private void getSearchFriends(String key){
		// Builds the form body. The token is derived from the timestamp and then combined with the
		// user guid, so the timestamp sent must be the one the token was made from.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "search_user_list");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("keyword", key);
		hashMap.put("return_num", return_num);
		hashMap.put("offset_id", offset_id);
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token",MessageTokenEncode.getUserGuidToken(tokenString,loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER, getSearchFriendsResponseListener, getSearchFriendsErrorListener);
	}
	
	Listener<JSONObject> getSearchFriendsResponseListener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject obj) {
			ResponseHelper rh = new ResponseHelper(obj);
			// offset_id is still "0" only for the first page, so only a fresh search replaces the
			// list, even when that page fails; later pages are appended.
			if(offset_id.equals("0")){
				mList.clear();
			}
			if (rh.isResponseOK()) {
				try {
					JSONArray ja = rh.getDataJsonArray();
			
					for(int i=0;i<ja.length();i++){
						JSONObject jo = ja.getJSONObject(i);
						FriendsInfo friendsInfo = new FriendsInfo();
						// user_guid holds the searcher's own guid, and the found user's guid goes
						// into friends_user_guid.
						friendsInfo.setUser_guid(loginUserInfo.getUser_guid());
						friendsInfo.setNickname(jo.getString("nickname"));//昵称
						friendsInfo.setLogo(jo.getString("logo"));//头像
						friendsInfo.setFriends_user_guid(jo.getString("user_guid"));
						friendsInfo.setFriends_id(jo.getString("user_id"));//用户id
						friendsInfo.setFriends_city(jo.getString("city_name"));//城市
						friendsInfo.setFriends_sex(jo.getString("sex"));//性别
						friendsInfo.setFriends_age(jo.getString("age"));//年龄
						friendsInfo.setFriends_height(jo.getString("height"));//身高
						friendsInfo.setFriends_weight(jo.getString("weight"));//体重
						// Tags, level and sport attributes are read together. If any of them is
						// missing, the rest of this group is skipped and the user is still listed
						// with the fields already set.
						try {
							friendsInfo.setFriends_tags(jo.getString("user_tags"));//标签
							friendsInfo.setFriends_level(jo.getString("level"));//等级
							// Only the first attribute entry and its first sport entry are used.
							JSONObject sport_obj = jo.getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
							// Joins six stats, in the order attack, defence, in, out, power,
							// technique, into one comma-separated string, for example
							// "5,3,4,2,6,7".
							friendsInfo.setFriends_attack(new StringBuilder(sport_obj.getString("attr_atk")).append(",").append(sport_obj.getString("attr_def")).append(",").append(sport_obj.getString("attr_in")).append(",").append(sport_obj.getString("attr_out")).append(",").append(sport_obj.getString("attr_pow")).append(",").append(sport_obj.getString("attr_tec")).toString());//运动属性
						} catch (JSONException e) {
							
						}
						// Updated for each user, so after the loop it holds the id of the last
						// user on this page. An empty page leaves it unchanged.
						offset_id = friendsInfo.getFriends_id();
						mList.add(friendsInfo);
					}
					mAdapter.notifyDataSetChanged();
					// Both completion calls end any refresh or scroll-load indicator, whichever
					// one started the request.
					pullToRefreshListView_searchfriends_list.onPullDownRefreshComplete();
					pullToRefreshListView_searchfriends_list.onPullUpRefreshComplete();
					// An empty list after a first page means nothing matched. After a later page
					// it is never empty, because earlier results are kept.
					if(mList.size()==0){
						Toast.makeText(mActivity, R.string.my_activity_no_data_content, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
				pullToRefreshListView_searchfriends_list.onPullDownRefreshComplete();
				pullToRefreshListView_searchfriends_list.onPullUpRefreshComplete();
	
			}
			if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};
	
	ErrorListener getSearchFriendsErrorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network or parse failures from the request queue have no server error code, so an
			// empty code is passed.
			ShowError("",error.getMessage());
			
			pullToRefreshListView_searchfriends_list.onPullDownRefreshComplete();
			pullToRefreshListView_searchfriends_list.onPullUpRefreshComplete();
			if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes mList directly, and each field goes to the detail screen as a
		// string extra. "user_id" carries the found user's guid, not their numeric user_id.
		Intent intent = new Intent(mActivity, SearchFriendsMessageActivity.class);
		intent.putExtra("nickname", mList.get(position).getNickname());
		intent.putExtra("user_id", mList.get(position).getFriends_user_guid());
		intent.putExtra("user_logo", mList.get(position).getLogo());
		intent.putExtra("user_age", mList.get(position).getFriends_age());
		intent.putExtra("user_height", mList.get(position).getFriends_height());
		intent.putExtra("user_weight", mList.get(position).getFriends_weight());
		intent.putExtra("user_city", mList.get(position).getFriends_city());
		intent.putExtra("user_level", mList.get(position).getFriends_level());
		intent.putExtra("user_tags", mList.get(position).getFriends_tags());
		intent.putExtra("user_sex", mList.get(position).getFriends_sex());
		intent.putExtra("user_attack", mList.get(position).getFriends_attack());
		startActivity(intent);
	}

}
