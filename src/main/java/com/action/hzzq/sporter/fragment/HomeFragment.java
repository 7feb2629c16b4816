package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.CirclePageActivity;
import com.action.hzzq.sporter.activity.ContactsActivity;
import com.action.hzzq.sporter.activity.HotEventsActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.NearbyListActivity;
import com.action.hzzq.sporter.activity.NewsActivity;
import com.action.hzzq.sporter.activity.PersonalCenterActivity;
import com.action.hzzq.sporter.activity.PublishActionActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.activity.ToolActivity;
import com.action.hzzq.sporter.activity.WebActivity;
import com.action.hzzq.sporter.database.CacheInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.model.AdvertisementInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gghl.view.MyPagerGalleryView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends MainBaseFragment {
    private RelativeLayout linearLayout_navigation_contacts;
    private TextView adgallerytxt;
    private MyPagerGalleryView gallery;
    private LinearLayout ovalLayout;
    private LinearLayout linearLayout_navigation_user;
    private RelativeLayout linearLayout_navigation_message;
    private LinearLayout linearLayout_navigation_tool;
    private LinearLayout linearLayout_navigation_message_count;
    private RelativeLayout relativeLayout_fgt_mian_releasepage;
    private RelativeLayout relativeLayout_fgt_mian_hotpage;
    private RelativeLayout relativeLayout_fgt_mian_circlepage;
    private RelativeLayout relativeLayout_fgt_mian_nearpage;
    private SimpleDraweeView imageview_grid_background01;
    private SimpleDraweeView imageview_grid_background02;
    private SimpleDraweeView imageview_grid_background03;
    private SimpleDraweeView imageview_grid_background04;
    private int[] imageId = new int[]{R.color.light_grey, R.color.light_grey,
            R.color.light_grey};
    private String[] txtViewpager = {" ", " ", " "};
    private Activity activity;
    private ArrayList<AdvertisementInfo> list = new ArrayList<AdvertisementInfo>();
    private LocalBroadcastManager mLocalBroadcastManager;
    private boolean firstInitialize = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE");

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE")) {
                updateNoReadIcon();
            }
        }
    };

    private void updateNoReadIcon() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        if (NewsInfoDataBase.getInstance(activity).hasNoReadSizeWithUserGuid(loginUserInfo.getUser_guid()).equals("0")) {
            linearLayout_navigation_message_count.setVisibility(View.GONE);
        } else {
            linearLayout_navigation_message_count.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fra_home, null);
        linearLayout_navigation_user = (LinearLayout) view.findViewById(R.id.linearLayout_navigation_user);
        linearLayout_navigation_contacts = (RelativeLayout) view.findViewById(R.id.linearLayout_navigation_contacts);
        linearLayout_navigation_message = (RelativeLayout) view.findViewById(R.id.linearLayout_navigation_message);
        linearLayout_navigation_tool = (LinearLayout) view.findViewById(R.id.linearLayout_navigation_tool);
        linearLayout_navigation_message_count = (LinearLayout) view.findViewById(R.id.linearLayout_navigation_message_count);
        relativeLayout_fgt_mian_releasepage = (RelativeLayout) view.findViewById(R.id.relativeLayout_fgt_mian_releasepage);
        relativeLayout_fgt_mian_hotpage = (RelativeLayout) view.findViewById(R.id.relativeLayout_fgt_mian_hotpage);
        relativeLayout_fgt_mian_circlepage = (RelativeLayout) view.findViewById(R.id.relativeLayout_fgt_mian_circlepage);
        relativeLayout_fgt_mian_nearpage = (RelativeLayout) view.findViewById(R.id.relativeLayout_fgt_mian_nearpage);
        imageview_grid_background01 = (SimpleDraweeView) view.findViewById(R.id.imageview_grid_background01);
        imageview_grid_background02 = (SimpleDraweeView) view.findViewById(R.id.imageview_grid_background02);
        imageview_grid_background03 = (SimpleDraweeView) view.findViewById(R.id.imageview_grid_background03);
        imageview_grid_background04 = (SimpleDraweeView) view.findViewById(R.id.imageview_grid_background04);
        return view;
    }

    @Override
    protected void setListener() {
        linearLayout_navigation_message_count.setVisibility(View.GONE);
        linearLayout_navigation_user.setOnClickListener(fragmentOnClickListener);
        linearLayout_navigation_contacts.setOnClickListener(fragmentOnClickListener);
        linearLayout_navigation_message.setOnClickListener(fragmentOnClickListener);
        linearLayout_navigation_tool.setOnClickListener(fragmentOnClickListener);
        relativeLayout_fgt_mian_releasepage.setOnClickListener(fragmentOnClickListener);
        relativeLayout_fgt_mian_hotpage.setOnClickListener(fragmentOnClickListener);
        relativeLayout_fgt_mian_circlepage.setOnClickListener(fragmentOnClickListener);
        relativeLayout_fgt_mian_nearpage.setOnClickListener(fragmentOnClickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FinalBitmap.create(activity);
        gallery = (MyPagerGalleryView) rootView.findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) rootView.findViewById(R.id.ovalLayout1);
        adgallerytxt = (TextView) rootView.findViewById(R.id.adgallerytxt);
        gallery.start(activity, null, imageId, 3000, ovalLayout,
                R.drawable.dot_focused, R.drawable.dot_normal,
                adgallerytxt, txtViewpager);
        gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {

            }
        });
        updateNoReadIcon();
        if (firstInitialize) {
            boolean i = CacheInfoDataBase.getInstance(activity).hasCacheWithType("", "get_index_focus_bg");
            if (i) {
                getDB_Get_index_focus_bg();
            }
            boolean k = CacheInfoDataBase.getInstance(activity).hasCacheWithType("", "ad_homepage");
            if (k) {
                getDB_Ad_homepage();
            }
            getDG();
            getAD();
            firstInitialize = false;
        } else {
            getDB_Ad_homepage();
            getDB_Get_index_focus_bg();
        }
    }


    private void getDG() {
        HashMap<String, String> getAdMap = new HashMap<>();
        getAdMap.put("actioncode", "get_index_focus_bg");
        String timeStamp = Tool.getTimeStamp();
        getAdMap.put("timestamp", timeStamp);
        getAdMap.put("token", MessageTokenEncode.getUserGuidToken(MessageTokenEncode.getTimeStampToken(timeStamp), ""));
        VolleyQueue.getInstance(activity).onRequestPost(getAdMap, UrlUtil.URL_SETTING, responseDGListener, errorDGListener);
    }

    Response.Listener<JSONObject> responseDGListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean i = CacheInfoDataBase.getInstance(activity).hasCacheWithType("", "get_index_focus_bg");
            CacheInfo cacheInfo = new CacheInfo();
            cacheInfo.setAction_code("get_index_focus_bg");
            cacheInfo.setCache_id(Tool.createGreenDaoId());
            cacheInfo.setJson(response.toString());
            cacheInfo.setTime(Tool.getTime());
            cacheInfo.setUser_guid("");
            CacheInfoDataBase.getInstance(activity).deleteType("get_index_focus_bg");
            CacheInfoDataBase.getInstance(activity).add(cacheInfo);
            if (!i) {
                save_Get_index_focus_bg(response);
            }
        }
    };

    Response.ErrorListener errorDGListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            getDB_Get_index_focus_bg();
        }
    };

    private void save_Get_index_focus_bg(JSONObject response) {
        ResponseHelper rh = new ResponseHelper(response);
        if (rh.isResponseOK()) {
            try {
                JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                imageview_grid_background01.setImageURI(Uri.parse(jo.getString("bg_img1")));
                imageview_grid_background02.setImageURI(Uri.parse(jo.getString("bg_img2")));
                imageview_grid_background03.setImageURI(Uri.parse(jo.getString("bg_img3")));
                imageview_grid_background04.setImageURI(Uri.parse(jo.getString("bg_img4")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
        }
    }

    private void getDB_Get_index_focus_bg() {
        try {
            CacheInfo cacheInfo = CacheInfoDataBase.getInstance(activity).getCacheWithType("", "get_index_focus_bg");
            JSONObject jsonObject = new JSONObject(cacheInfo.getJson());
            save_Get_index_focus_bg(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void getAD() {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("actioncode", "ad_homepage");
        String timeStamp = Tool.getTimeStamp();
        infoMap.put("timestamp", timeStamp);
        infoMap.put("token", MessageTokenEncode.getUserGuidToken(MessageTokenEncode.getTimeStampToken(timeStamp), ""));
        VolleyQueue.getInstance(activity).onRequestPost(infoMap, UrlUtil.URL_AD, responseADListener, responseADErrorListener);
    }

    Response.ErrorListener responseADErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            getDB_Ad_homepage();
        }
    };

    Response.Listener<JSONObject> responseADListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            boolean k = CacheInfoDataBase.getInstance(activity).hasCacheWithType("", "ad_homepage");
            CacheInfo cacheInfo = new CacheInfo();
            cacheInfo.setAction_code("ad_homepage");
            cacheInfo.setCache_id(Tool.createGreenDaoId());
            cacheInfo.setJson(response.toString());
            cacheInfo.setTime(Tool.getTime());
            cacheInfo.setUser_guid("");
            CacheInfoDataBase.getInstance(activity).deleteType("ad_homepage");
            CacheInfoDataBase.getInstance(activity).add(cacheInfo);
            if (!k) {
                save_Ad_homepage(response);
            }
        }
    };

    private void getDB_Ad_homepage() {
        try {
            CacheInfo cacheInfo = CacheInfoDataBase.getInstance(activity).getCacheWithType("", "ad_homepage");
            JSONObject jsonObject = new JSONObject(cacheInfo.getJson());
            save_Ad_homepage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void save_Ad_homepage(JSONObject response) {
        ResponseHelper rh = new ResponseHelper(response);
        if (rh.isResponseOK()) {
            try {
                list.clear();
                JSONArray ja = rh.getDataJsonArray();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    AdvertisementInfo info = new AdvertisementInfo();
                    info.setImg(jo.getString("img"));
                    info.setAd_jump(jo.getString("ad_jump"));
                    info.setAd_jump_id(jo.getString("ad_jump_id"));
                    info.setAd_link(jo.getString("ad_link"));
                    info.setTitle(jo.getString("title"));
                    list.add(info);
                }
                doIsConnected();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
        }
    }

    private View.OnClickListener fragmentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linearLayout_navigation_user:
                    gotoPersonalCenterActivity();
                    break;
                case R.id.linearLayout_navigation_contacts:
                    gotoContactsActivity();
                    break;
                case R.id.linearLayout_navigation_message:
                    gotoNewsActivity();
                    break;
                case R.id.linearLayout_navigation_tool:
                    gotoToolActivity();
                    break;
                case R.id.relativeLayout_fgt_mian_hotpage:
                    gotoHotEventsActivity();
                    break;
                case R.id.relativeLayout_fgt_mian_releasepage:
                    gotoCreateActionActivity();
                    break;
                case R.id.relativeLayout_fgt_mian_circlepage:
                    gotoCirclePageActivity();
                    break;
                case R.id.relativeLayout_fgt_mian_nearpage:
                    gotoNearbyListActivity();
                    break;
            }
        }
    };

    private void gotoCreateActionActivity() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            DialogHelper dh = new DialogHelper(activity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        } else {
            Intent intent = new Intent(activity, PublishActionActivity.class);
            startActivity(intent);
        }
    }

    private void gotoCirclePageActivity() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            DialogHelper dh = new DialogHelper(activity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        } else {
            Intent intent = new Intent(activity, CirclePageActivity.class);
            startActivity(intent);
        }
    }

    private void gotoPersonalCenterActivity() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            DialogHelper dh = new DialogHelper(activity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        } else {
            Intent intent = new Intent(activity, PersonalCenterActivity.class);
            startActivity(intent);
        }
    }

    private void gotoContactsActivity() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            DialogHelper dh = new DialogHelper(activity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        } else {
            Intent intent = new Intent(activity, ContactsActivity.class);
            startActivity(intent);
        }
    }

    private void gotoNewsActivity() {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            DialogHelper dh = new DialogHelper(activity);
            dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dh.show(getResources().getString(R.string.dialog_login_text));
        } else {
            Intent intent = new Intent(activity, NewsActivity.class);
            startActivity(intent);
        }
    }

    private void gotoToolActivity() {
        Intent intent = new Intent(activity, ToolActivity.class);
        startActivity(intent);
    }

    private void gotoNearbyListActivity() {
        Intent intent = new Intent(activity, NearbyListActivity.class);
        startActivity(intent);
    }

    private void gotoHotEventsActivity() {
        Intent intent = new Intent(activity, HotEventsActivity.class);
        startActivity(intent);
    }

    private void doIsConnected() {
        String[] urlImageList = new String[list.size()];
        String[] textTitleList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            urlImageList[i] = list.get(i).getImg();
            textTitleList[i] = list.get(i).getTitle();
        }
        gallery.start(activity, urlImageList, imageId, 3000, ovalLayout,
                R.drawable.dot_focused, R.drawable.dot_normal,
                adgallerytxt, textTitleList);
        gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                if (list.get(curIndex).getAd_jump().equals("web")) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", list.get(curIndex).getTitle());
                    intent.putExtra("url", list.get(curIndex).getAd_link());
                    activity.startActivity(intent);
                } else if (list.get(curIndex).getAd_jump().equals("league_list")) {//热门活动列表
                    Intent hotIntent = new Intent(activity, HotEventsActivity.class);
                    startActivity(hotIntent);
                } else if (list.get(curIndex).getAd_jump().equals("league_detail")) {//活动详情热门活动详情
                    Intent intent = new Intent(activity, ActionDetailsActivity.class);
                    intent.putExtra("activity_id", list.get(curIndex).getAd_jump_id());
                    startActivity(intent);
                } else if (list.get(curIndex).getAd_jump().equals("activity_list")) {//活动列表附近活动
                    Intent actionDetailIntent = new Intent(activity, NearbyListActivity.class);
                    startActivity(actionDetailIntent);
                } else if (list.get(curIndex).getAd_jump().equals("activity_detail")) {//活动详情附近活动详情
                    Intent intent = new Intent(activity, ActionDetailsActivity.class);
                    intent.putExtra("activity_id", list.get(curIndex).getAd_jump_id());
                    startActivity(intent);
                } else if (list.get(curIndex).getAd_jump().equals("activity_post_list")) {//发帖页面
                    Intent intent = new Intent(activity, ActionDetailsActivity.class);
                    intent.putExtra("activity_id", list.get(curIndex).getAd_jump_id());
                    intent.putExtra("pager_arg", 4);
                    startActivity(intent);
                } else if (list.get(curIndex).getAd_jump().equals("team_post_list")) {
                } else if (list.get(curIndex).getAd_jump().equals("league_rank")) {//排行榜
                    Intent intent = new Intent(activity, ActionDetailsActivity.class);
                    intent.putExtra("activity_id", list.get(curIndex).getAd_jump_id());
                    intent.putExtra("pager_arg", 3);
                    startActivity(intent);
                } else if (list.get(curIndex).getAd_jump().equals("team_list")) {

                } else if (list.get(curIndex).getAd_jump().equals("team_detail")) {

                    LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
                    String is_member;
                    if (TeamsInfoDataBase.getInstance(activity).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), list.get(curIndex).getAd_jump_id())) {
                        is_member = "1";
                    } else {
                        is_member = "0";
                    }

                    String is_leader = "0";

                    if (is_member.equals("1")) {
                        TeamsInfo demo = TeamsInfoDataBase.getInstance(activity).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), list.get(curIndex).getAd_jump_id());
                        if (demo.getIs_creator().equals("1")) {
                            is_leader = "1";
                        }
                    }

                    if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                        Intent intent = new Intent(activity, SearchTeamsMessageActivity.class);
                        intent.putExtra("team_id", list.get(curIndex).getAd_jump_id());
                        intent.putExtra("is_creator", is_leader);
                        intent.putExtra("is_members", is_member);
                        intent.putExtra("team_members", "[]");
                        intent.putExtra("team_members_count", "0");
                        intent.putExtra("team_is_need2check", "-1");
                        startActivity(intent);
                    } else {
                        DialogHelper dh = new DialogHelper(activity);
                        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                dialog.cancel();
                            }
                        });
                        dh.show(getResources().getString(R.string.dialog_login_text));
                    }
                } else if (list.get(curIndex).getAd_jump().equals("user_guid")) {
                    LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
                    if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                        Intent intent = new Intent(activity, SearchFriendsMessageActivity.class);
                        intent.putExtra("user_id", list.get(curIndex).getAd_jump_id());
                        startActivity(intent);
                    } else {
                        DialogHelper dh = new DialogHelper(activity);
                        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                dialog.cancel();
                            }
                        });
                        dh.show(getResources().getString(R.string.dialog_login_text));
                    }
                } else if (list.get(curIndex).getAd_jump().equals("focus_list")) {

                } else if (list.get(curIndex).getAd_jump().equals("tools")) {
                }
            }
        });
    }
}
