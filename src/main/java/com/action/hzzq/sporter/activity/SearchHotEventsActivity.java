/*
 * Runs a keyword search for activities on the server and shows the results in a list that loads
 * further pages as the user scrolls to its end. Pressing the search button stores the typed
 * keyword in searchMessage, resets the offset_id cursor to "0" and posts a request through
 * gotoSearchNears. The response listener turns each JSON item into an ActivityInfo and appends it
 * to mList, which the adapter displays. Scrolling to the end repeats the request with the same
 * keyword, with offset_id set to the id of the last item received. Tapping a row opens
 * ActionDetailsActivity for that item.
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
import com.action.hzzq.sporter.adapter.HotEventsAdapter;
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

/**附近热场搜索
 */

public class SearchHotEventsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private LinearLayout ib_searchnear_left;
    private Button button_searchnear_search;
    private PullToRefreshListView pullToRefreshListView_searchnear_list;
    private ListView mListView;
    private Activity mActivity;
    private ClearEditText editText_searchnear_search;
    /**
     * Keyword of the last search started from the button. Scroll loading reuses it, so text edited
     * in the box but not submitted does not change later pages.
     */
    private String searchMessage;
    private LoadingDialog loadingGifDialog;
    private LoginUserInfo loginUserInfo;
    private HotEventsAdapter mAdapter;
    /**
     * Page size sent as return_num with every request, so each call asks for at most 15 items.
     */
    private final String return_num = "15";
    /**
     * Paging cursor: "0" means a fresh search; otherwise it holds the activity_id of the last item
     * parsed from the previous response. The response listener also reads it to decide whether to
     * clear mList.
     */
    private String offset_id = "0";
    /**
     * Backing data for the adapter, handed over in initView. Afterwards it is only cleared or
     * appended to, never reassigned, and notifyDataSetChanged follows the changes.
     */
    private List<ActivityInfo> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_near);
        mActivity = this;

        // Read once here. gotoSearchNears calls getUser_guid on it for every request, so a stored
        // user record is expected to exist.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

        initView();
        // Builds the waiting dialog that gotoSearchNearsAction shows and both response listeners
        // dismiss.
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


        // Bottom pull is disabled and hidden while scroll loading is enabled. Pull-down is ignored
        // in onRefreshListener, so onPullUpToRefresh is the only refresh callback here that
        // fetches another page.
        pullToRefreshListView_searchnear_list.setPullLoadEnabled(false);
        pullToRefreshListView_searchnear_list.setPullLoadGone(true);

        pullToRefreshListView_searchnear_list.setScrollLoadEnabled(true);
        pullToRefreshListView_searchnear_list.setHasMoreData(true);

        pullToRefreshListView_searchnear_list.setOnRefreshListener(onRefreshListener);

        mListView = pullToRefreshListView_searchnear_list.getRefreshableView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mListView.setLayoutParams(lp);
        mListView.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));

        mAdapter = new HotEventsAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        button_searchnear_search.setOnClickListener(this);
        ib_searchnear_left.setOnClickListener(this);
    }

    /**
     * The back control closes the screen, and the search button starts a new search from page one.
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

        // Loads the next page for the stored keyword without showing the loading dialog. offset_id
        // still holds the last item's id from the previous response, so the request carries that
        // id as its offset. Before any search, searchMessage is null, and TextUtils.isEmpty treats
        // that as empty and shows a toast.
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
     * If the text is empty, only a toast is shown; searchMessage is still overwritten, so a later
     * scroll load also stops at its toast. Otherwise the dialog is shown and offset_id is reset
     * before the request. For example, after two pages the cursor holds the second page's last id,
     * and resetting it to "0" makes onResponse clear mList instead of appending to it.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly. The id is passed to the details screen as a string
        // extra under "activity_id".
        Intent intent = new Intent(mActivity, ActionDetailsActivity.class);
        intent.putExtra("activity_id", String.valueOf(mList.get(position).getActivity_id()));
        startActivity(intent);
    }

    Response.Listener<JSONObject> gotoSearchNearsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            ResponseHelper rh = new ResponseHelper(response);
            // Clearing depends on offset_id still being "0", that is, the first page of a new
            // search. It happens before the status check, so a failed first page also empties the
            // list, which is redrawn in either branch below.
            if (offset_id.equals("0")) {
                mList.clear();
            }

            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    // Each item is copied into an ActivityInfo field by field. getString throws
                    // JSONException when a key is missing, and activity_id must be a decimal
                    // number for Long.parseLong.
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
                        // Set for each item in turn, so after the loop it holds the last item's
                        // id. With an empty array it stays unchanged; for example, it stays "0"
                        // after an empty first page, so the next scroll load clears the list and
                        // fetches from the start again.
                        offset_id = String.valueOf(info.getActivity_id());
                        mList.add(info);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Both completion calls are made whichever gesture started the request, so the
                    // list's loading state is reset in either case.
                    pullToRefreshListView_searchnear_list.onPullDownRefreshComplete();
                    pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
                    // Checked after appending, so the toast appears only when the whole list is
                    // empty, not when a later page merely returns nothing.
                    if (mList.size() == 0) {
                        Toast.makeText(mActivity, R.string.my_activity_no_data_content, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A JSONException ends parsing early. Items already added stay in mList and
                    // offset_id keeps the last parsed id, while the notify and completion calls
                    // above are skipped.
                    e.printStackTrace();
                }
            } else {
                // On a failure reported by the server, the list (possibly just cleared) is
                // redrawn, loading is ended, and the error code and message go to ShowError.
                mAdapter.notifyDataSetChanged();
                pullToRefreshListView_searchnear_list.onPullDownRefreshComplete();
                pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }

            // Runs after both branches, including after a JSONException, so the dialog opened by a
            // button search is closed.
            if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };
    Response.ErrorListener gotoSearchNearsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // On a network or HTTP failure there is no server error code, so an empty code is
            // passed along with Volley's message. mList and offset_id are left untouched, so
            // scrolling again resumes from the same cursor.
            ShowError("", error.getMessage());
            pullToRefreshListView_searchnear_list.onPullDownRefreshComplete();
            pullToRefreshListView_searchnear_list.onPullUpRefreshComplete();
            if (loadingGifDialog != null || loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }

        }
    };

    /**
     * Builds the form fields for one search request. Apart from the keyword, return_num, offset_id
     * and the login's user_guid, every field is a fixed value.
     */
    private void gotoSearchNears(String key) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "activity_list_adv");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("match_type", "0");
        hashMap.put("keyword_city", "");
        hashMap.put("keyword_title", key);
        hashMap.put("keyword_region", "");
        // This search sends recommend as "1"; SearchNearbyListActivity uses the same action code
        // with "0".
        hashMap.put("recommend", "1");
        hashMap.put("keyword_sportid", "");
        hashMap.put("return_num", return_num);
        hashMap.put("offset_id", offset_id);
        // One timestamp is both sent and used to build the token. The token is derived in two
        // steps: first from the timestamp, then combined with the user guid.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // Results arrive in the two listener fields above, which update mList, offset_id and the
        // dialog.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,
                UrlUtil.URL_ACTIVITY,
                gotoSearchNearsResponseListener,
                gotoSearchNearsErrorListener);
    }
}
