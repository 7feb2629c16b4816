/*
 * Shows the logged-in user's friends as a list sorted by the pinyin initial of each nickname, with
 * a side letter bar that jumps to the first entry for a touched letter. Friends already stored in
 * the local database are shown first. A signed request then fetches the server list, and any
 * friend whose friends_id is not stored yet is saved; if at least one was added, the list is
 * reloaded from the database, sorted and redrawn. mList is the same list object the adapter holds,
 * so every refresh clears and refills it instead of replacing it. A tap opens the friend's detail
 * screen and reloads on return, a long press asks before sending a delete request, and a local
 * broadcast also triggers a reload while the view exists.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.FriendsMessageActivity;
import com.action.hzzq.sporter.adapter.FriendsListAdapter;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.alphabeticalorder.FriendsPinyinComparator;
import com.action.hzzq.sporter.alphabeticalorder.SideBar;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class FriendsListFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {

    private View mView;
    private Activity mActivity;
    private ListView listview_friendslistfragment_country;
    /**
     * Backs the adapter directly, so the positions passed to the click callbacks index straight
     * into this list in its current sorted order.
     */
    private List<FriendsInfo> mList = new ArrayList<FriendsInfo>();
    private FriendsListAdapter mAdapter;

    private com.action.hzzq.sporter.alphabeticalorder.SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private FriendsPinyinComparator friendsPinyinComparator;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Reloads the list from the database when the local broadcast arrives; it is registered in
     * onActivityCreated and unregistered in onDestroyView, so it only fires while the view exists.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FRIENDS_LIST")) {
                updateFriendsInfo();
            }
        }
    };

    /**
     * Request code for the detail screen; onActivityResult reloads the list for this code whatever
     * result the screen returns.
     */
    private static final int UPDATE_FRIENDS_INFO = 1001;

    private LoginUserInfo loginUserInfo;
    /**
     * Row chosen in the delete dialog, kept here because the delete response callback receives
     * only the server reply and needs it to find the row; it stays -1 until a deletion is
     * confirmed.
     */
    private int deletePosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Read once; its user guid keys every database query and every request this fragment
        // makes.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_friendslist, null);
        listview_friendslistfragment_country = (ListView) mView.findViewById(R.id.listview_friendslistfragment_country);
        sideBar = (SideBar) mView.findViewById(R.id.sidrbar_friendslistfragment_dialog);
        dialog = (TextView) mView.findViewById(R.id.textView_friendslistfragment_dialog);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        characterParser = CharacterParser.getInstance();
        friendsPinyinComparator = new FriendsPinyinComparator();
        //设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    listview_friendslistfragment_country.setSelection(position);
                }
            }
        });

        // The cached list is loaded and sorted before the adapter is created, so the first draw is
        // already in order without waiting for the network.
        boolean hasList = FriendsInfoDataBase.getInstance(mActivity).hasFriendsList(loginUserInfo.getUser_guid());
        if (hasList) {
            mList.addAll(FriendsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid()));
            setFriendsListSort();
        }
        mAdapter = new FriendsListAdapter(mActivity, mList);
        listview_friendslistfragment_country.setAdapter(mAdapter);
        listview_friendslistfragment_country.setOnItemClickListener(this);
        listview_friendslistfragment_country.setOnItemLongClickListener(this);

        // Called only after mAdapter is set, because the response handler calls
        // mAdapter.notifyDataSetChanged.
        getFriendslist();

        //注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FRIENDS_LIST");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        // Registered after the adapter exists, since the receiver's reload notifies mAdapter.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Null when onActivityCreated did not run for this view, in which case nothing was
        // registered.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, and each field of that friend is copied into an
        // extra for the detail screen.
        Intent intent = new Intent(mActivity, FriendsMessageActivity.class);
        intent.putExtra("nickname", mList.get(position).getNickname());
        intent.putExtra("user_id", mList.get(position).getFriends_user_guid());
        intent.putExtra("user_logo", mList.get(position).getLogo());
        intent.putExtra("user_age", mList.get(position).getFriends_age());
        intent.putExtra("user_height", mList.get(position).getFriends_height());
        intent.putExtra("user_weight", mList.get(position).getFriends_weight());
        intent.putExtra("user_city",mList.get(position).getFriends_city());
        intent.putExtra("user_level",mList.get(position).getFriends_level());
        intent.putExtra("user_tags",mList.get(position).getFriends_tags());
        intent.putExtra("user_sex", mList.get(position).getFriends_sex());
        intent.putExtra("user_attack", mList.get(position).getFriends_attack());
        // Started for a result so that returning from the detail screen triggers a reload through
        // onActivityResult.
        startActivityForResult(intent, UPDATE_FRIENDS_INFO);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        DialogHelper dh = new DialogHelper(mActivity);
        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The row is recorded before the request is sent so the success callback can
                // remove the same row.
                deletePosition = position;
                deleteFriends(mList.get(position).getFriends_user_guid());
                dialog.cancel();
            }
        });
        dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dh.show(getResources().getString(R.string.FriendMessageActivity_toast_delete_ok));
        return true;
    }

    // 获取好友列表
    private void getFriendslist() {
        // The token is built in two steps, first from the timestamp and then from that result with
        // the user guid; deleteFriends signs its request the same way.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "mine_friends_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        String timestamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timestamp);
        String token = MessageTokenEncode.getTimeStampToken(timestamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(token, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MINEINFORMATION, getFriendsResponseListener, getFriendsErrorListener);
    }

    Response.Listener<JSONObject> getFriendsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    // Set when at least one new friend is stored; a reply that contains only known
                    // friends leaves the list and adapter untouched.
                    boolean load = false;
                    JSONArray ja = rh.getDataJsonArray();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Friends are matched by owner guid plus friends_id, so an entry already
                        // stored is skipped and keeps its old values even if the server sends new
                        // ones.
                        boolean hasFriends = FriendsInfoDataBase.getInstance(mActivity).hasFriendsWithGuidAndFriendsId(loginUserInfo.getUser_guid(), jo.getString("friends_id"));
                        if (!hasFriends) {
                            load = true;
                            FriendsInfo friendsInfo = new FriendsInfo();
                            friendsInfo.setUser_guid(loginUserInfo.getUser_guid());
                            friendsInfo.setNickname(jo.getString("nickname"));
                            friendsInfo.setLogo(jo.getString("logo"));
                            friendsInfo.setFriends_user_guid(jo.getString("friends_user_guid"));
                            friendsInfo.setFriends_id(jo.getString("friends_id"));
                            friendsInfo.setFriends_city(jo.getString("friends_city"));
                            friendsInfo.setFriends_sex(jo.getString("friends_sex"));
                            friendsInfo.setFriends_age(jo.getString("age"));
                            friendsInfo.setFriends_height(jo.getString("height"));
                            friendsInfo.setFriends_weight(jo.getString("weight"));
                            // 汉字转换成拼音
                            String pinyin = characterParser.getSelling(friendsInfo.getNickname());
                            String sortString = pinyin.substring(0, 1).toUpperCase();
                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                friendsInfo.setSortLetters(sortString.toUpperCase());
                            } else {
                                friendsInfo.setSortLetters("#");
                            }
                            friendsInfo.setAdd_timestamp(Tool.getTime());
                            // Optional fields are read in their own try, so a missing tags, level
                            // or attribute key does not stop the friend being saved; fields set
                            // before the missing key are kept.
                            try {
                                friendsInfo.setFriends_tags(jo.getString("friends_tags"));
                                friendsInfo.setFriends_level(jo.getString("friends_level"));
                                // Only the first attribute entry and its first sport entry are
                                // used.
                                JSONObject sport_obj = jo.getJSONArray("friends_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
                                // The six sport values are joined in the order atk, def, in, out,
                                // pow, tec, for example "5,3,4,2,6,7".
                                friendsInfo.setFriends_attack(new StringBuilder(String.valueOf(sport_obj.getString("attr_atk"))).append(",").append(sport_obj.getString("attr_def")).append(",").append(sport_obj.getString("attr_in")).append(",").append(sport_obj.getString("attr_out")).append(",").append(sport_obj.getString("attr_pow")).append(",").append(sport_obj.getString("attr_tec")).toString());
                            } catch (JSONException e) {
                            }
                            // Each new friend goes straight to the database; mList is not touched
                            // until the whole array has been read.
                            FriendsInfoDataBase.getInstance(mActivity).add(friendsInfo);
                        }
                    }
                    if (load) {
                        // 保持与适配器共用同一个列表
                        mList.clear();
                        // Reloading from the database instead of appending merges the cached and
                        // new friends, and the sort below orders them together.
                        List<FriendsInfo> list = FriendsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid());
                        if (list != null) {
                            mList.addAll(list);
                        }
                        setFriendsListSort();
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            } else {
                ((BaseActivity) mActivity).ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener getFriendsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    private void setFriendsListSort() {
        // Sorts in place, so the adapter sees the new order as soon as it is notified.
        Collections.sort(mList, friendsPinyinComparator);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail-screen request code triggers a reload; other codes are ignored.
        switch (requestCode) {
            case UPDATE_FRIENDS_INFO: // 更新好友个人信息
                updateFriendsInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Clears and refills the same list object; if the database returns null, the list stays empty
     * and the adapter is still notified, so it draws no rows.
     */
    private void updateFriendsInfo() {
        mList.clear();
        List<FriendsInfo> list = FriendsInfoDataBase.getInstance(mActivity).getWithGuid(loginUserInfo.getUser_guid());
        if (list != null) {
            mList.addAll(list);
            //排序
            setFriendsListSort();
        }
        mAdapter.notifyDataSetChanged();
    }

    // 删除好友
    private void deleteFriends(String deleteUserGuid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "mine_friends_delete");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        // The server is sent the friend's user guid, while the local delete in the response uses
        // the same row's friends_id.
        hashMap.put("del_user_guid", deleteUserGuid);
        String timestamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timestamp);
        String token = MessageTokenEncode.getTimeStampToken(timestamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(token, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MINEINFORMATION, deleteFriendsResponseListener, deleteFriendsErrorListener);
    }

    Response.Listener<JSONObject> deleteFriendsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // deletePosition is set in the dialog before the request; the database row is
                // removed by friends_id and then the list entry at the same index, which keeps
                // list and database matched without a full reload.
                FriendsInfoDataBase.getInstance(mActivity).deleteWiteUserGuidAndFriendsId(loginUserInfo.getUser_guid(), mList.get(deletePosition).getFriends_id());
                mList.remove(deletePosition);
                mAdapter.notifyDataSetChanged();
                // Success is reported only after the server accepts; on a rejection the row stays
                // in both the list and the database.
                Toast.makeText(mActivity, R.string.tip_delete_successfully, Toast.LENGTH_LONG).show();
            } else {
                ((BaseActivity) mActivity).ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener deleteFriendsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ((BaseActivity) mActivity).ShowError("", error.getMessage());
        }
    };
}
