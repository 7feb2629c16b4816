/*
 * Drives the action bar of a sports-activity detail page, which offers follow, join or leave,
 * notices, management and social sharing. onCreate reads the activity's state from the fragment
 * arguments, registers a local broadcast receiver and configures the shared share service.
 * onActivityCreated then draws the follow and operation buttons from that state. Taps go through
 * onClick to helpers that check for a stored login and post signed requests through VolleyQueue.
 * The response listeners update the fields, the icons and the same arguments Bundle, which is
 * passed on to the notice and management screens so they see the current state.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionManagementActivity;
import com.action.hzzq.sporter.activity.ActionNoticeActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.adapter.SearchTeamsAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPagerAddFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Cached in onCreate and used by every request, toast and response callback, so callbacks that
     * arrive after the fragment detaches still have a Context.
     */
    private Activity activity;
    /**
     * The fragment's arguments Bundle itself, not a copy; response listeners write is_fav and
     * is_member back into it, and it is forwarded as extras to ActionNoticeActivity and
     * ActionManagementActivity.
     */
    private Bundle data;
    //parameter
    private View view;
    private ImageView imageView_action_pageradd_operation;//操作
    private ImageView imageView_action_pageradd_focus;//关注
    private ImageView imageView_action_pageradd_notice;//通知

    private ImageButton imageButton_action_pageradd_wechat_share; //微信
    private ImageButton imageButton_action_pageradd_wechatcircle_share;//朋友圈
    private ImageButton imageButton_action_pageradd_qq_share;//qq好友
    private ImageButton imageButton_action_pageradd_weibo_share;//微博

    private TextView textView_action_pageradd_operation;
    private TextView textView_action_pageradd_focus;
    private LinearLayout linearLayout_action_pageradd_operation;//显示

    /**
     * Only the value "2" makes the operation row visible to a user who is not the leader; any
     * other value hides it.
     */
    private String activity_status; //活动状态
    /**
     * Codes used throughout: "1" is a member (exit icon), "0" is not a member (join icon), "2" is
     * waiting for approval (audit icon, taps do nothing).
     */
    private String is_member="";//是否加入
    private String sport_name ="";//运动
    private String match_type ="";
    private String activity_id; //活动id
    private String activity_logo;//活动logo
    private String activity_name;//活动名字
    private boolean is_leader=false;//是否发起人
    private boolean is_fav=false;//是否为关注
    /**
     * Set right after the direct-join request is sent; nothing in this class clears it, so later
     * taps on that path send no request while this instance lives.
     */
    private boolean is_examine=false;//是否加入,防止重复点击
    /**
     * Decides what a successful join turns into: "2" (pending) when true, "1" (member) when false.
     */
    private boolean activity_is_need2check = false;//是否加入验证

    //友盟分享接口参数
    private UMImage shareImage;//友盟分享图片
    //创建友盟实例对象
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    //创建接受广播实例对象,用来接受post帖子加入球队发送的广播
    private LocalBroadcastManager mLocalBroadcastManager;//用于发送和接受广播
    /**
     * Listens for the team-join action registered in onCreate; the team id is read from the intent
     * but no state of this fragment changes.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.hzzq.POST_TEAM_JOIN_ACTION")) {
                String teamId = intent.getStringExtra("team_id");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here, before any view exists, so onActivityCreated can draw the
        // buttons from the fields.
        super.onCreate(savedInstanceState);
        activity=getActivity();
        data = getArguments();
        if (data != null) {
            activity_status = data.getString("activity_status");
            sport_name = data.getString("sport_name");
            is_member = data.getString("is_member");
            match_type = data.getString("match_type");
            // A string flag, so only "1" counts as true; "0", "2" or any other text gives false.
            // The key must be present, because equals is called on the returned value.
            is_fav = data.getString("is_fav").equals("1");
            activity_is_need2check = data.getString("activity_is_need2check").equals("1");
            // Unlike the other flags, is_leader is stored as a real boolean; a missing key gives
            // false.
            is_leader = data.getBoolean("is_leader");
            activity_id = data.getString("activity_id");
            activity_logo = data.getString("activity_logo");
            activity_name = data.getString("activity_name");
        }

        //广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in onReceive, so both must change together.
        intentFilter.addAction("com.action.hzzq.POST_TEAM_JOIN_ACTION");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Registration here is paired with unregisterReceiver in onDestroy; moving one of them to
        // another lifecycle method without the other would leak the receiver or unregister one
        // that was never registered.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

        //友盟分享
        initShare();
    }

    @Override
    public void onDestroy() {
        // Unregister before super.onDestroy, matching the registration done in onCreate.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    /**
     * 友盟分享
     */
    private void initShare(){

        //友盟分享
        shareImage = new UMImage(activity, R.drawable.share_logo);

        //分享文本
        mController.setShareContent(getResources().getString(R.string.share_text));
        //分享图片
        mController.setShareMedia(shareImage);
        //分享链接
        mController.setAppWebSite(UrlUtil.URL_SHARE);
        //隐藏友盟分享等待提示
        mController.getConfig().closeToast();

        //添加微信,微信朋友圈
        String appId2 = "YOUR_WECHAT_APP_ID";
        String appSecret2 = "YOUR_WECHAT_APP_SECRET";
        // Registers the WeChat chat handler with the SDK; without addToSocialSDK, postShare to
        // SHARE_MEDIA.WEIXIN has no handler to use.
        UMWXHandler wxHandler = new UMWXHandler(activity, appId2, appSecret2);
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();

        // A second handler built from the same app id and secret; setToCircle(true) makes it serve
        // SHARE_MEDIA.WEIXIN_CIRCLE instead of the chat target.
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appId2, appSecret2);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        wxCircleHandler.showCompressToast(false);

        // 添加QQ,QQ空间
        String appId3 = "YOUR_QQ_APP_ID";
        String appKey3 = "YOUR_QQ_APP_KEY";
        // The QQ and QQ-zone handlers share one app id and key; both must be added so the QQ share
        // button has a registered platform.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId3, appKey3);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId3, appKey3);
        qZoneSsoHandler.addToSocialSDK();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The inflated root is stored in the field because onActivityCreated looks up every child
        // view through it.
        view= inflater.inflate(R.layout.fra_action_page_add, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookups happen here instead of in onCreateView. The view field is already set by
        // this point, and the flags read in onCreate are applied right after.
        imageView_action_pageradd_operation= (ImageView) view.findViewById(R.id.imageView_action_pageradd_operation);
        imageView_action_pageradd_focus= (ImageView) view.findViewById(R.id.imageView_action_pageradd_focus);
        imageButton_action_pageradd_wechat_share= (ImageButton) view.findViewById(R.id.imageButton_action_pageradd_wechat_share);
        imageButton_action_pageradd_wechatcircle_share= (ImageButton) view.findViewById(R.id.imageButton_action_pageradd_wechatcircle_share);
        imageButton_action_pageradd_qq_share= (ImageButton) view.findViewById(R.id.imageButton_action_pageradd_qq_share);
        imageButton_action_pageradd_weibo_share= (ImageButton) view.findViewById(R.id.imageButton_action_pageradd_weibo_share);
        linearLayout_action_pageradd_operation= (LinearLayout) view.findViewById(R.id.linearLayout_action_pageradd_operation);
        imageView_action_pageradd_notice= (ImageView) view.findViewById(R.id.imageView_action_pageradd_notice);
        textView_action_pageradd_operation= (TextView) view.findViewById(R.id.textView_action_pageradd_operation);
        textView_action_pageradd_focus= (TextView) view.findViewById(R.id.textView_action_pageradd_focus);

        //设置关注状态
        if (is_fav){
            // Starting follow state comes from the arguments; later changes are made only by
            // toAttentionResponseListener after the server confirms.
            imageView_action_pageradd_focus.setImageResource(R.drawable.competitionactivities_icon_collection_on);
            textView_action_pageradd_focus.setText(getResources().getString(R.string.activity_hotsevents_nearbylist_intemperature));
        }else{
            imageView_action_pageradd_focus.setImageResource(R.drawable.competitionactivities_icon_collection_off);
            textView_action_pageradd_focus.setText(getResources().getString(R.string.activity_hotsevents_nearbylist_untemperature));
        }


        // A leader always gets the management icon and a visible row, whatever activity_status or
        // is_member say.
        if(is_leader){
            imageView_action_pageradd_operation.setImageResource(R.drawable.competitionactivities_icon_management);
            textView_action_pageradd_operation.setText(getResources().getString(R.string.textView_actdet_setting));
            linearLayout_action_pageradd_operation.setVisibility(View.VISIBLE);
        }else{

            //根据活动状态是否显示
            if (!activity_status.equals("2")){
                // For non-leaders the row shows only when activity_status is "2". For example,
                // status "1" hides join and leave entirely, though the share buttons remain.
                linearLayout_action_pageradd_operation.setVisibility(View.GONE);
            }else {
                linearLayout_action_pageradd_operation.setVisibility(View.VISIBLE);
            }

            //显示加入状态
            if (is_member.equals("1")) {
                // An is_member value other than "0", "1" or "2" leaves the operation icon and text
                // as the layout defines them.
                imageView_action_pageradd_operation.setImageResource(R.drawable.competitionactivities_icon_exit);
                textView_action_pageradd_operation.setText(getResources().getString(R.string.setting_logout));
            } else if (is_member.equals("0")) {
                imageView_action_pageradd_operation.setImageResource(R.drawable.competitionactivities_icon_join);
                textView_action_pageradd_operation.setText(getResources().getString(R.string.team_detial_mainitem_invite));
            } else if (is_member.equals("2")) {
                imageView_action_pageradd_operation.setImageResource(R.drawable.competitionactivities_icon_audit);
                textView_action_pageradd_operation.setText(getResources().getString(R.string.textview_teamdetial_join_wait));

            }
        }


        // The notice view gets a click listener, and onClick dispatches on its id.
        imageView_action_pageradd_operation.setOnClickListener(this);
        imageView_action_pageradd_focus.setOnClickListener(this);
        imageView_action_pageradd_notice.setOnClickListener(this);
        imageButton_action_pageradd_wechat_share.setOnClickListener(this);
        imageButton_action_pageradd_wechatcircle_share.setOnClickListener(this);
        imageButton_action_pageradd_qq_share.setOnClickListener(this);
        imageButton_action_pageradd_weibo_share.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every id registered in onActivityCreated has a case here, so
        // adding a button means adding both a listener and a case.
        switch (v.getId()){
            case R.id.imageView_action_pageradd_operation:
                operationAction(v);
                break;
            case R.id.imageView_action_pageradd_notice:
                gotoNoticeActivity();
                break;
            case R.id.imageView_action_pageradd_focus:
                focusActivity();
                break;
            case R.id.imageButton_action_pageradd_wechat_share:
                // Builds WeChat-specific content that replaces the default media set in initShare;
                // the tap target is UrlUtil.URL_SHARE.
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                //设置分享文字
                weixinContent.setShareContent(activity.getResources().getString(R.string.share_text));
                //设置点击消息的跳转URL
                weixinContent.setTargetUrl(UrlUtil.URL_SHARE);

                //设置分享图片
                weixinContent.setShareImage(shareImage);
                mController.setShareMedia(weixinContent);

                // When the base URL contains the dev prefix, the content is still prepared but
                // only a toast is shown and nothing is posted to WeChat.
                if (UrlUtil.URL.contains("http://dev")){
                    Toast.makeText(activity, "测试版不支持微信的第三方操作！", Toast.LENGTH_LONG).show();
                }else {
                    setShare(SHARE_MEDIA.WEIXIN);
                }
                 break;
            case R.id.imageButton_action_pageradd_wechatcircle_share:
                // Moments content also needs a title; the share text is used for both the title
                // and the body.
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(getResources().getString(R.string.share_text));
                //设置朋友圈title
                circleMedia.setTitle(getResources().getString(R.string.share_text));
                circleMedia.setTargetUrl(UrlUtil.URL_SHARE);
                circleMedia.setShareImage(shareImage);
                mController.setShareMedia(circleMedia);

                if (UrlUtil.URL.contains("http://dev")){
                    Toast.makeText(activity, "测试版不支持微信的第三方操作！", Toast.LENGTH_LONG).show();
                }else {
                    setShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.imageButton_action_pageradd_qq_share:
                // QQ and QQ-zone content are both set on the service, and only the QQ platform is
                // posted to here.
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(getResources().getString(R.string.share_text));
                qqShareContent.setShareImage(shareImage);
                qqShareContent.setTargetUrl(UrlUtil.URL_SHARE);
                mController.setShareMedia(qqShareContent);

                // 设置QQ空间分享内容
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(getResources().getString(R.string.share_text));
                qzone.setTargetUrl(UrlUtil.URL_SHARE);
                qzone.setShareImage(shareImage);
                mController.setShareMedia(qzone);
                setShare(SHARE_MEDIA.QQ);
                break;
            case R.id.imageButton_action_pageradd_weibo_share:
                // No Weibo-specific content is built, so this share uses whatever media the
                // service currently holds: the defaults from initShare, or content left by an
                // earlier share button.
                setShare(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * 通知
     */
    private void gotoNoticeActivity(){
        // Forwards the whole arguments Bundle, including any is_fav or is_member value rewritten
        // by the response listeners.
        Intent intent = new Intent(activity, ActionNoticeActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }


    /**
     * 第三方分享调用
     */
    private void setShare(SHARE_MEDIA platform){
        //执行直接分享
        mController.postShare(activity, platform, new SocializeListeners.SnsPostListener() {

            // Nothing is shown when the share starts; feedback comes only from onComplete.
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                // 200 shows a success toast and -101 shows the platform login failure message; any
                // other code ends with no feedback.
                if (eCode == 200) {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (eCode == -101) {
                    Toast.makeText(activity, R.string.tip_login_platform_onunsuccess, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }


    /**
     * 关注活动
     */
    private void focusActivity(){

        // An empty or null user_guid counts as not logged in; the same check gates
        // operationAction.
        LoginUserInfo loginUserInfo= LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
            toAttentionActivity();
        }else {
            //登陆
            DialogHelper dh = new DialogHelper(activity);
            // Only the positive button has an action, which opens LoginActivity; the follow action
            // is not retried after login.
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
    }

    /**
     * The same "activity_fav" request is sent whether following or unfollowing, so on success the
     * client flips its own flag. For example, is_fav true becomes false, the Bundle gets "0", and
     * the icon switches to the off state.
     */
    Response.Listener<JSONObject> toAttentionResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                if (is_fav){
                    is_fav = false;
                    // Keeps the Bundle in step with the field, so notice and management screens
                    // opened later get the new value.
                    data.putString("is_fav","0");
                    imageView_action_pageradd_focus.setImageResource(R.drawable.competitionactivities_icon_collection_off);
                    textView_action_pageradd_focus.setText(activity.getResources().getString(R.string.activity_hotsevents_nearbylist_untemperature));
                }else {
                    is_fav = true;
                    data.putString("is_fav","1");
                    imageView_action_pageradd_focus.setImageResource(R.drawable.competitionactivities_icon_collection_on);
                    textView_action_pageradd_focus.setText(activity.getResources().getString(R.string.activity_hotsevents_nearbylist_intemperature));
                }
            }else {
                // On a failed response nothing is toggled, so the icon stays as it was.
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    /**
     * Network or parse failures have no server error code, so an empty code string is passed to
     * Tool.ShowError.
     */
    Response.ErrorListener toAttentionErrorListener = new Response.ErrorListener() {


        @Override
        public void onErrorResponse(VolleyError error) {
            Tool.ShowError(activity, "", error.getMessage());

        }
    };
    /**
     * 关注操作
     */
    private void toAttentionActivity(){
        // Every request in this class uses the same signing pattern: a fresh timestamp, a token
        // from that timestamp, and that token combined with the user guid.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        HashMap<String, String> partakeMap = new HashMap<>();
        partakeMap.put("actioncode", "activity_fav");
        partakeMap.put("user_guid", loginUserInfo.getUser_guid());
        partakeMap.put("activity_id",activity_id );
        String timeStamp = Tool.getTimeStamp();
        partakeMap.put("timestamp", timeStamp);
        // The timestamp in the map must be the one used to derive the token, so both come from the
        // single getTimeStamp call.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        partakeMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(partakeMap, UrlUtil.URL_ACTIVITY, toAttentionResponseListener, toAttentionErrorListener);
    }



    /**
     * 操作事件
     */
    private void operationAction(View v){
        // A logged-in user is routed by role and membership; others get the login dialog.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();

        if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())){
            // For match type "1", joining sends a request directly with team id "0"; other types
            // first ask the user to pick one of their teams.
            if (match_type.equals("1")&&!TextUtils.isEmpty(match_type)){
                if (is_leader) {
                    Intent myIntent=new Intent(activity,ActionManagementActivity.class);
                    myIntent.putExtras(data);
                    startActivity(myIntent);
                }
                else if (is_member.equals("1"))
                {
                    leaveActivity();
                }
                else if (is_member.equals("0"))
                {
                    // The flag is set after sending, so a second tap before the response arrives
                    // sends nothing.
                    if (!is_examine){
                        takePartInActivity("0");
                        is_examine=true;
                    }
                }
                else if (is_member.equals("2"))
                {

                }
            }
            else
            {
                // Same routing as the branch above, except that joining opens the team picker
                // instead of posting at once.
                if (is_leader) {
                    Intent myIntent=new Intent(activity,ActionManagementActivity.class);
                    myIntent.putExtras(data);
                    startActivity(myIntent);
                }
                else if (is_member.equals("1"))
                {
                    leaveActivity();
                }
                else if (is_member.equals("0"))
                {
                    // The tapped view only anchors the popup, which is centered on screen.
                    popupWindowSelectMyTeam(v);
                }
                else if (is_member.equals("2"))
                {

                }
            }

        }else{
            //登陆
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


    }

    /**
     * A successful leave does not update any icon; the host activity is closed instead.
     */
    Response.Listener<JSONObject> leaveActivityResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                Toast.makeText(activity, R.string.tip_get_our_action_success, Toast.LENGTH_SHORT).show();
                // Closing the host activity also tears down this fragment, so the stale "member"
                // state is never shown again.
                activity.finish();
            }else {
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    /**
     * Network failures show the error and leave the membership state untouched.
     */
    Response.ErrorListener leaveActivityErrorListener = new Response.ErrorListener() {


        @Override
        public void onErrorResponse(VolleyError error) {
            Tool.ShowError(activity, "", error.getMessage());

        }
    };
    /**
     * 退出活动
     */
    private void leaveActivity()
    {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        // Posts "activity_member_leave" to the activity endpoint with the same signed fields as
        // the other requests.
        HashMap<String, String> activityMap = new HashMap<>();
        activityMap.put("actioncode", "activity_member_leave");
        activityMap.put("user_guid", loginUserInfo.getUser_guid());
        activityMap.put("activity_id",activity_id );

        String timeStamp = Tool.getTimeStamp();
        activityMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        activityMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(activityMap, UrlUtil.URL_ACTIVITY, leaveActivityResponseListener, leaveActivityErrorListener);
    }

    /**
     * A successful join updates the field, the Bundle and the icon together, so the next tap
     * routes correctly. With activity_is_need2check true, is_member becomes "2" and further taps
     * do nothing; otherwise it becomes "1" and the next tap leaves.
     */
    Response.Listener<JSONObject> partakeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);

            if (rh.isResponseOK()) {
                // When approval is required, the user is shown as pending instead of as a member.
                if (activity_is_need2check) {
                    Toast.makeText(activity, "等待审核中", Toast.LENGTH_SHORT).show();
                    is_member = "2";
                    // Written back so screens opened with the Bundle see the pending state.
                    data.putString("is_member",is_member);
                    is_leader = false;
                    imageView_action_pageradd_operation.setImageResource(R.drawable.competitionactivities_icon_audit);
                    textView_action_pageradd_operation.setText(getResources().getString(R.string.textview_teamdetial_join_wait));

                }else {

                    Toast.makeText(activity, "加入成功", Toast.LENGTH_SHORT).show();
                    is_member = "1";
                    is_leader = false;
                    data.putString("is_member",is_member);
                    imageView_action_pageradd_operation.setImageResource(R.drawable.competitionactivities_icon_exit);
                    textView_action_pageradd_operation.setText(getResources().getString(R.string.setting_logout));
                }


            }else {
                // On failure is_member is unchanged; on the direct-join path is_examine stays
                // true, so another tap sends nothing.
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener partakeErrorListener = new Response.ErrorListener() {


        @Override
        public void onErrorResponse(VolleyError error) {
            Tool.ShowError(activity, "", error.getMessage());

        }
    };


    /**
     * Popup views are reassigned each time the picker opens; the team-list response listener
     * updates whichever ones were created last.
     */
    private PopupWindow popupWindow;
    private ListView listView_select_my_team_listview;
    private ImageView imageView_select_my_team_no_data;
    private TextView textView_select_my_team_no_data;
    private SearchTeamsAdapter teamAdapter;
    /**
     * Built once and shared by every popup's adapter; it is fetched only while empty, so teams
     * loaded once are reused for later pickers.
     */
    private List<TeamsInfo> myTeamList=new ArrayList<>();
    /**
     * 调用加入
     */
    private void takePartInActivity(String team_id){

        // Sends "activity_join"; team_id is "0" on the direct path or the id of the chosen team.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        HashMap<String, String> partakeMap = new HashMap<>();
        partakeMap.put("actioncode", "activity_join");
        partakeMap.put("user_guid", loginUserInfo.getUser_guid());
        partakeMap.put("activity_id",activity_id );
        partakeMap.put("team_id",team_id );
        String timeStamp = Tool.getTimeStamp();
        partakeMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        partakeMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(activity).onRequestPost(partakeMap, UrlUtil.URL_ACTIVITY, partakeResponseListener, partakeErrorListener);


    }
    /**
     *选择加入的球队
     */
    private void popupWindowSelectMyTeam(View v) {
        // A new PopupWindow and adapter are built on each call, but they wrap the same myTeamList.
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_select_my_team, null);

        // Focusable is true, so the popup takes key and touch focus while it is shown.
        popupWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);


        listView_select_my_team_listview= (ListView) popView.findViewById(R.id.listView_select_my_team_listview);
        imageView_select_my_team_no_data= (ImageView) popView.findViewById(R.id.imageView_select_my_team_no_data);
        textView_select_my_team_no_data= (TextView) popView.findViewById(R.id.textView_select_my_team_no_data);
        listView_select_my_team_listview.setDivider(getResources().getDrawable(R.drawable.personalpower_modify_line));
        ImageButton imagebutton_select_my_team_exit = (ImageButton) popView.findViewById(R.id.imagebutton_select_my_team_exit);

        teamAdapter = new SearchTeamsAdapter(activity, myTeamList);
        listView_select_my_team_listview.setAdapter(teamAdapter);

        // The team request is sent only when the cached list is empty; otherwise the adapter shows
        // the cached teams at once.
        if (myTeamList.size()==0) {
            getMyteam();
        }

        listView_select_my_team_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into myTeamList, which is the adapter's data, then the
                // popup is dismissed right after the join request is sent.
                takePartInActivity(myTeamList.get(position).getTeam_id());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });



        //退出
        imagebutton_select_my_team_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });

        // A background drawable is set together with outside touchability, so touching outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.CenterPopupAnimation);
        // 居中显示
        popupWindow.showAtLocation(v,Gravity.CENTER, 0, 0);

    }


    /**
     * Appends the parsed teams to the shared list, then refreshes the adapter of the most recently
     * opened popup.
     */
    Response.Listener<JSONObject> getMyteamResponseListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    JSONArray ja = rh.getDataJsonArray();
                    // Each team needs all five keys; getString throws JSONException when one is
                    // missing.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        TeamsInfo info = new TeamsInfo();
                        info.setTeam_city(jo.getString("team_city"));
                        info.setTeam_id(jo.getString("team_id"));
                        info.setTeam_logo(jo.getString("team_logo"));
                        info.setTeam_name(jo.getString("team_name"));
                        info.setTeam_sport_name(jo.getString("team_sport_name"));
                        myTeamList.add(info);
                    }
                    teamAdapter.notifyDataSetChanged();
                    // An empty result swaps the list for the no-data image and text. Because the
                    // list stays empty, the next popup sends the request again.
                    if (myTeamList.size()==0){
                        listView_select_my_team_listview.setVisibility(View.GONE);
                        textView_select_my_team_no_data.setVisibility(View.VISIBLE);
                        imageView_select_my_team_no_data.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // On a parse error, teams added before the bad entry stay in the list, but the
                    // adapter refresh and the empty check are skipped.
                    e.printStackTrace();

                }
            } else {
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());



            }
        }
    };
    /**
     * On failure the list stays empty, so the next popup retries the request.
     */
    Response.ErrorListener getMyteamErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Tool.ShowError(activity, "", error.getMessage());

        }
    };
    /**
     * 调用获取我的球队
     */
    private void getMyteam() {
            // Requests the logged-in user's own teams, filtered by the user's stored city and this
            // activity's sport name.
            LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();

            HashMap<String, String> myTeamMap = new HashMap<>();
            myTeamMap.put("actioncode", "get_user_team");
            myTeamMap.put("user_guid", loginUserInfo.getUser_guid());
            // The target is the current user, so the server returns that user's teams.
            myTeamMap.put("target_user_guid", loginUserInfo.getUser_guid());
            myTeamMap.put("city_name", loginUserInfo.getCity());
            myTeamMap.put("sport_name", sport_name);
            myTeamMap.put("type","1");

            String timeStamp = Tool.getTimeStamp();
            myTeamMap.put("timestamp", timeStamp);
            String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
            myTeamMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
            // Unlike the join, leave and follow calls, this request goes to the user endpoint, not
            // the activity endpoint.
            VolleyQueue.getInstance(activity).onRequestPost(myTeamMap, UrlUtil.URL_USER, getMyteamResponseListener, getMyteamErrorListener);

    }

}
