/*
 * Searches activities by keyword on the server and lists them, fetching further pages of up to 15
 * items when the list is scrolled to its end. The search button saves the keyword in
 * searchMessage, resets the offset_id cursor to "0" and calls gotoSearchNears, which posts the
 * form request. The response listener clears mList on a first page, appends parsed ActivityInfo
 * items and moves offset_id to the last item's id for the next page. Row taps open
 * ActionDetailsActivity with the tapped item's id.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.NearbyActionAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.ActivityInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.ClearEditText;
import com.action.hzzq.sporter.view.LoadingDialog;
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

/**附近搜索
 */

public class SearchNearbyListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout ib_searchnear_left;
    private Button button_searchnear_search;
    private PullToRefreshListView pullToRefreshListView_searchnear_list;
    private ListView mListView;
    private Activity mActivity;
    private ClearEditText editText_searchnear_search;
    /**
     * Last keyword submitted with the button. The scroll-load path reuses it, so later pages stay
     * on the same query even if the box text changes.
     */
    private String searchMessage;
    private LoadingDialog loadingGifDialog;
    private LoginUserInfo loginUserInfo;
    private NearbyActionAdapter mAdapter;
    /**
     * Maximum number of items requested per page, sent as a string.
     */
    private final String return_num = "15";
    /**
     * "0" starts a fresh search. After each response it holds the activity_id of the last parsed
     * item, which the next request sends as its offset.
     */
    private String offset_id = "0";
    /**
     * List shown by the adapter. It is only mutated in place (clear and add) and then announced
     * with notifyDataSetChanged, never replaced.
     */
    private List<ActivityInfo> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_near);
        mActivity = this;

        // Loaded once. Every request reads getUser_guid from it, so a stored login record is a
        // precondition for searching.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        initView();
        // Creates the loading dialog that button searches show and both listeners dismiss.
        buildLoadingView();

    }


    private void buildLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity);

    }


    private void initView() {

        ib_searchnear_left = (LinearLayout) findViewById(R.id.ib_searchnear_left);
        button_searchnear_search = (Button) findViewById(R.id.button_searchnear_search);
        pullToRefreshListView_searchnear_list = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_searchnear_list);
        editText_searchnear_search = (ClearEditText) findViewById(R.id.editText_searchnear_search);


        // Pull-up is turned off and hidden, and scroll loading is turned on. Because pull-down
        // does nothing in onRefreshListener, onPullUpToRefresh is the only refresh callback that
        // requests more rows.
        pullToRefreshListView_searchnear_list.setPullLoadEnabled(false);
        pullToRefreshListView_searchnear_list.setPullLoadGone(true);

        pullToRefreshListView_searchnear_list.setScrollLoadEnabled(true);
        pullToRefreshListView_searchnear_list.setHasMoreData(true);

        pullToRefreshListView_searchnear_list.setOnRefreshListener(onRefreshListener);

        mListView = pullToRefreshListView_searchnear_list.getRefreshableView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mListView.setLayoutParams(lp);
        mListView.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));

        mAdapter = new NearbyActionAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        button_searchnear_search.setOnClickListener(this);
        ib_searchnear_left.setOnClickListener(this);
    }

    /**
     * The back control finishes the screen, and the search button starts a new first-page search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_searchnear_left:

                finish();
                break;
            case R.id.button_searchnear_search:
                keyboardForces();
                gotoSearchNearsAction();
                break;
            default:
                break;
        }

    }

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //下拉刷新不做处理
        }

        // Fetches the next page for searchMessage using the cursor left by the previous response,
        // with no loading dialog. Before any button search, searchMessage is null, and isEmpty
        // shows a toast instead.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            keyboardForces();
            if (TextUtils.isEmpty(searchMessage)) {
                Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_empty, Toast.LENGTH_LONG).show();
            } else {
                gotoSearchNears(searchMessage);
            }
        }
    };

    /**
     * searchMessage is overwritten even with empty text, so after an empty submit, scroll loading
     * also only shows a toast. A non-empty keyword shows the dialog and resets offset_id; for
     * example, a cursor at the last id of page three becomes "0", so onResponse empties the list
     * first.
     */
    private void gotoSearchNearsAction() {
        searchMessage = editText_searchnear_search.getText().toString();
        if (TextUtils.isEmpty(searchMessage)) {
            Toast.makeText(mActivity, R.string.textview_search_is_no_null, Toast.LENGTH_LONG).show();
        } else {
            loadingGifDialog.showAtLocation(button_searchnear_search, Gravity.CENTER, 0, 0);
            offset_id = "0";
            gotoSearchNears(searchMessage);
        }
    }

    /**
     * The position is used directly as an index into mList, and the id is sent as a string extra
     * named "activity_id".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
        intent.putExtra("activity_id", String.valueOf(mList.get(position).getActivity_id()));
        startActivity(intent);
    }

    Response.Listener<JSONObject> gotoSearchNearsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            ResponseHelper rh = new ResponseHelper(response);
            // Only the first page of a search clears the list, and it is redrawn at once. This
            // happens before the status check, so a failed first page leaves the screen empty.
            if (offset_id.equals("0")) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
            }

            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    // Fields are copied one by one. A missing key makes getString throw
                    // JSONException, and activity_id must parse as a long.
                    for (int i = 0; i < ja.length(); i++) {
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
                        // Updated for every item, so it ends at the last item's id. An empty page
                        // leaves it unchanged; if that was the first page it stays "0", and the
                        // next scroll load clears and restarts.
                        offset_id = String.valueOf(info.getActivity_id());
                        mList.add(info);
                    }
                    // The completion calls cover both gestures, since either may have triggered
                    // this request.
                    mAdapter.notifyDataSetChanged();
                    pullToRefreshListView_searchnear_list.onPullDownRefreshComplete();
                    pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
                    // Evaluated on the whole list after appending, so the toast appears only when
                    // nothing at all has been found.
                    if (mList.size() == 0) {
                        Toast.makeText(mActivity, R.string.my_activity_no_data_content, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // If parsing stops here, earlier items remain in mList and offset_id keeps the
                    // last parsed id, but the notify and completion calls above are not reached.
                    e.printStackTrace();
                }
            } else {
                // On a server-side failure the error code and message are reported, then loading
                // is ended. The adapter is not notified here because any clearing was already
                // announced above.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
                pullToRefreshListView_searchnear_list.onPullDownRefreshComplete();
                pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
            }

            // Runs for success, failure and parse errors alike, closing the dialog opened by a
            // button search.
            if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };
    Response.ErrorListener gotoSearchNearsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // A transport failure has no server error code, so an empty one is passed with
            // Volley's message. The list and cursor stay as they were, so scrolling retries the
            // same page.
            ShowError("", error.getMessage());
            pullToRefreshListView_searchnear_list.onPullDownRefreshComplete();
            pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
            if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }

        }
    };

    /**
     * Assembles the request fields. The keyword, page size, cursor and user guid vary, and the
     * remaining fields are constants.
     */
    private void gotoSearchNears(String key) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "activity_list_adv");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("match_type", "0");
        hashMap.put("keyword_city", "");
        hashMap.put("keyword_title", key);
        hashMap.put("keyword_region", "");
        // recommend is sent as "0" here.
        hashMap.put("recommend", "0");
        hashMap.put("keyword_sportid", "");
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", offset_id);
        // The same timestamp string is sent and used to build the token, which is derived from the
        // timestamp and then combined with the user guid.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // The outcome is delivered to the two listener fields above, which update the list, the
        // cursor and the dialog.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
                UrlUtil.URL_ACTIVITY,
                gotoSearchNearsResponseListener,
                gotoSearchNearsErrorListener);
    }
}
