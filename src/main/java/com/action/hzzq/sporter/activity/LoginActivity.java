/*
 * Runs the sign-in screen: phone-and-password login, third-party login through the social SDK's
 * QQ, Sina and WeChat handlers, and links to registration and password recovery. Both login paths
 * post to UrlUtil.URL_USER and share loginResponseListener, which saves the returned user in
 * LoginUserInfoDataBase and starts a strict chain of requests: profile, then friends, then teams.
 * Each request is launched from the previous one's success handler. The loginUserInfo field
 * carries the user guid through that chain, and the loading dialog stays up from the first request
 * until the chain ends or a failure handler closes it. The activity finishes when the team list
 * has been saved or when a DELETE_LOGIN_VIEW_ACTIVITY local broadcast arrives.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.Md5Util;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.PhoneInfo;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch on the view id handles every
 * clickable control bound in initAction.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Alias of this, used as the Context for toasts, dialogs, SDK handlers and database
     * singletons, including inside the anonymous listener fields where this would mean the
     * listener.
     */
    private Activity activity;
    private Button button_login_enter;
    private TextView textView_login_forgetpassword;
    private TextView textView_login_creat;

    private EditText editText_login_phone;
    private EditText editText_login_passerword;

    private LinearLayout linearLayout_login_showpassword;
    private LinearLayout ib_login_left;
    private ImageView imageview_login_showpassword_icon;

    private LinearLayout linearLayout_login_wechat;
    private LinearLayout linearLayout_login_sina;
    private LinearLayout linearLayout_login_qq;

    /**
     * Obtained in onCreate and used both to listen for the finish broadcast and to send
     * UPDATE_FRAGMENT once the profile is saved; unregistered in onDestroy.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    RequestQueue mRequestQueue;

    /**
     * Social SDK controller looked up by a fixed descriptor string; it runs the OAuth step in
     * loginOther and the profile fetch in getUserInfo.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    /**
     * False means the password field is masked; onClick keeps the eye icon and the transformation
     * method in step with this flag.
     */
    private boolean showPassword = false;
    /**
     * Built once by buildLoadingView during onCreate and set to null in onDestroy; the failure
     * handlers null-check it before dismissing.
     */
    private LoadingDialog loadingGifDialog;
    /**
     * Set only when a login response succeeds, then read by getUserData, getFriendslist,
     * getTeamslist and their handlers for the user guid, so none of those may run before it.
     */
    private LoginUserInfo loginUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // Must be assigned before the handlers below, which take it as their Context.
        activity = this;
        //初始化个推
        PushManager.getInstance().initialize(getApplicationContext());
        // 在必要的地方调用 turnOnPush() 打开推送
        PushManager.getInstance().turnOnPush(getApplicationContext());

        //QQ登录
        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";
        // Registering the QQ and WeChat handlers with the social SDK here is what lets loginOther
        // authorize those platforms later.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
        qqSsoHandler.addToSocialSDK();

        //微信登录
        String weChatAppID = "YOUR_WECHAT_APP_ID";
        String weChatAppSecret = "YOUR_WECHAT_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(activity, weChatAppID, weChatAppSecret);
        wxHandler.addToSocialSDK();

        //广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Listen for the local broadcast that closes this screen; mReceiver is a field
        // initializer, so it already exists at this point.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.hzzq.DELETE_LOGIN_VIEW_ACTIVITY");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

        // initView finds the views, then binds listeners and builds the loading dialog, so every
        // field the click handlers use is ready before the first click.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        // keyboardForces runs before the superclass pause, the same inherited call onClick makes
        // before validating the login fields.
        keyboardForces();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // 移除广播
        if (mLocalBroadcastManager != null) {
            // Unregistering here stops a late broadcast from calling finish on a destroyed
            // activity.
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
        // A dialog still showing is dismissed, and the field is cleared so the null checks in
        // network callbacks that arrive later skip it.
        if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
            loadingGifDialog.dismiss();
        }
        loadingGifDialog = null;
    }


    //面板控件初始化绑定
    private void initView() {
        linearLayout_login_showpassword = (LinearLayout) findViewById(R.id.linearLayout_login_showpassword);
        ib_login_left = (LinearLayout) findViewById(R.id.ib_login_left);
        textView_login_forgetpassword = (TextView) findViewById(R.id.textView_login_forgetpassword);
        textView_login_creat = (TextView) findViewById(R.id.textView_login_creat);
        button_login_enter = (Button) findViewById(R.id.button_login_enter);
        imageview_login_showpassword_icon = (ImageView) findViewById(R.id.imageview_login_showpassword_icon);
        editText_login_phone = (EditText) findViewById(R.id.editText_login_phone);
        editText_login_passerword = (EditText) findViewById(R.id.editText_login_passerword);
        linearLayout_login_wechat = (LinearLayout) findViewById(R.id.linearLayout_login_wechat);
        linearLayout_login_sina = (LinearLayout) findViewById(R.id.linearLayout_login_sina);
        linearLayout_login_qq = (LinearLayout) findViewById(R.id.linearLayout_login_qq);
        // Listeners are bound only after every findViewById above, since initAction dereferences
        // those fields.
        initAction();
    }
    //面板控件事件绑定
    private void initAction() {
        // Matches showPassword's starting value of false, the masked state.
        imageview_login_showpassword_icon.setImageResource(R.drawable.password_blank_icon);

        linearLayout_login_showpassword.setOnClickListener(this);
        button_login_enter.setOnClickListener(this);

        linearLayout_login_wechat.setOnClickListener(this);
        linearLayout_login_sina.setOnClickListener(this);
        linearLayout_login_qq.setOnClickListener(this);

        ib_login_left.setOnClickListener(this);
        textView_login_forgetpassword.setOnClickListener(this);
        textView_login_creat.setOnClickListener(this);
        buildLoadingView();
    }
    //构建Dialog的内容
    private void buildLoadingView() {
        // Inflated without a parent; LoadingDialog wraps the view and is later shown centered over
        // the login button.
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, activity);
    }

    //按键监听
    @Override
    public void onClick(View v) {


        // Every case uses fields set up in initView; ids not listed fall through to default and do
        // nothing.
        switch (v.getId()) {
            // ib_login_left acts as the back control: its click only finishes the activity.
            case R.id.ib_login_left:
                finish();
                break;
            case R.id.linearLayout_login_showpassword:
                // Toggle: while masked, switch to HideReturnsTransformationMethod to reveal the
                // text, otherwise back to PasswordTransformationMethod, then flip the flag.
                // Starting from false, the first click shows the password and sets the flag to
                // true.
                if (!showPassword) {
                    editText_login_passerword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imageview_login_showpassword_icon.setImageResource(R.drawable.password_show_icon);
                } else {
                    editText_login_passerword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imageview_login_showpassword_icon.setImageResource(R.drawable.password_blank_icon);
                }
                showPassword = showPassword ? false : true;
                // After redrawing, the selection is placed at the end of the text so the cursor
                // sits after the last character; the instanceof check covers content that is not
                // Spannable.
                editText_login_passerword.postInvalidate();
                CharSequence charSequence = editText_login_passerword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.button_login_enter:
                keyboardForces();
                // Length checks only, with phone checked first: a 10-character phone shows the
                // wrong-number toast even if the password is also short. Otherwise a password
                // under 6 characters is rejected, so 11 and 6 characters pass and login starts.
                boolean phone_EditText = editText_login_phone.getText().length() < 11;
                boolean password_EditText = editText_login_passerword.getText().length() < 6;
                if (phone_EditText) {
                    Toast.makeText(activity, R.string.tip_enter_the_phone_number_is_wrong, Toast.LENGTH_LONG).show();
                } else if (password_EditText) {
                    Toast.makeText(activity, R.string.tip_password_must_be_at_least_six, Toast.LENGTH_LONG).show();
                } else {
                    // 请求登录服务
                    login();
                }
                break;
            case R.id.textView_login_creat:
                gotoRegisterActivity();
                break;
            case R.id.textView_login_forgetpassword:
                gotoFindPasswordActivity();
                break;

            // WeChat goes through toWechat for its server check; Sina and QQ go straight to
            // loginOther.
            case R.id.linearLayout_login_wechat:
                toWechat();
                break;
            case R.id.linearLayout_login_sina:
                loginOther(SHARE_MEDIA.SINA);
                break;
            case R.id.linearLayout_login_qq:
                loginOther(SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    protected void toWechat() {
        if (UrlUtil.URL.contains("http://dev")) {
            Toast.makeText(activity, "测试版不支持微信的第三方操作！", Toast.LENGTH_LONG).show();
        } else {
            loginOther(SHARE_MEDIA.WEIXIN);
        }
    }
    //去注册页面
    private void gotoRegisterActivity() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        startActivity(intent);
    }
    //去忘记密码页面
    private void gotoFindPasswordActivity() {
        Intent intent = new Intent(activity, FindPasswordPageOneActivity.class);
        startActivity(intent);
    }

    // 授权登录,友盟第三方登录的入口
    private void loginOther(final SHARE_MEDIA platform) {
        // doOauthVerify reports back here: onStart shows the loading dialog, onError and onCancel
        // toast and dismiss it, and onComplete passes a non-empty uid on to getUserInfo.
        mController.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                loadingGifDialog.showAtLocation(button_login_enter, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(activity, R.string.tip_login_platform_onunsuccess, Toast.LENGTH_LONG).show();
                if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                    loadingGifDialog.dismiss();
                }
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // An empty or missing uid shows only the failure toast and goes no further.
                String uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    getUserInfo(platform, uid);
                } else {
                    Toast.makeText(activity, R.string.tip_login_platform_onunsuccess, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // Cancelling on the platform side toasts and closes the dialog without any request
                // to the server.
                Toast.makeText(activity, R.string.tip_login_platform_oncancel, Toast.LENGTH_LONG).show();
                if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                    loadingGifDialog.dismiss();
                }
            }
        });

    }

    //第三方登录的第一次授权成功后获取授权信息
    private void getUserInfo(final SHARE_MEDIA platform, final String authorizeCode) {
        // Any platform other than SINA or QQ is sent as "wechat"; given the calls in onClick and
        // toWechat, that can only be WEIXIN.
        String pingTai;
        if (platform == SHARE_MEDIA.SINA) {
            pingTai = "sina";
        } else if (platform == SHARE_MEDIA.QQ) {
            pingTai = "QQ";
        } else {
            pingTai = "wechat";
        }
        final String platformString = pingTai;

        // Second SDK step: fetch the platform's profile for the account just authorized, while the
        // dialog from onStart is still showing.
        mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 with a non-null map continues; any other result logs the status
                // and dismisses the dialog.
                if (status == 200 && info != null) {
                    // The request body starts from the map PhoneInfo.phoneInfoHashMap returns for
                    // this activity, and the OAuth uid travels as authorization_code.
                    HashMap<String, Object> infoMap = PhoneInfo.phoneInfoHashMap(activity);
                    infoMap.put("authorization_code", authorizeCode);
                    infoMap.put("timezone", "");
                    JSONObject jo = new JSONObject();
                    // Each profile entry is copied into a JSONObject as its toString form, e.g. an
                    // Integer 1 becomes "1"; a JSONException on one key is printed and the loop
                    // goes on with the next.
                    Set<String> keys = info.keySet();
                    for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                        String string = (String) iterator.next();
                        try {
                            jo.put("" + string + "", info.get(string).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    infoMap.put("authorization_info", jo);

                    upSanMessage(infoMap, platformString);

                } else {
                    Log.d("TestData", "发生错误：" + status);
                    if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                        loadingGifDialog.dismiss();
                    }
                }
            }

        });
    }
    //二次授权后的获取信息解析上传的方法
    private void upSanMessage(HashMap<String, Object> infoAuthMap, String pingTai) {
        // infoMap is reassigned to the caller's map below, so these fields are added to
        // infoAuthMap itself, alongside the authorization_code, timezone and authorization_info
        // entries.
        String getui_clientid = "";
        HashMap<String, Object> infoMap = new HashMap<String, Object>();
        getui_clientid = PushManager.getInstance().getClientid(activity);
        infoMap = infoAuthMap;
        //部分关键的字段
        infoMap.put("actioncode", "auth_callback");
        infoMap.put("platform", pingTai);
        infoMap.put("getui_clientid", getui_clientid);
        // Same endpoint and listeners as the phone login, so a successful reply continues through
        // the same profile, friends and teams chain.
        VolleyQueue.getInstance(activity).onRequestPostObject(infoMap, UrlUtil.URL_USER, loginResponseListener, loginErrorListener);
    }
    //根据设定的条件登录
    private void login() {
        // The push client id is read at request time from the PushManager initialized in onCreate
        // and sent with the credentials.
        String getui_clientid = "";
        getui_clientid = PushManager.getInstance().getClientid(activity);

        // Shown before the request and dismissed only at the end of the chain or by a failure
        // handler; this relies on buildLoadingView having run in onCreate.
        loadingGifDialog.showAtLocation(button_login_enter, Gravity.CENTER, 0, 0);
        // 当前用户输入的密码
        String passwordString;
        passwordString = editText_login_passerword.getText().toString();
        // Only the Md5Util digest of the typed password goes into the request.
        String encodePasswordString = Md5Util.getMD5(passwordString);
        HashMap<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("actioncode", "login");
        infoMap.put("getui_clientid", getui_clientid);
        infoMap.put("phonenumber", editText_login_phone.getText().toString());
        infoMap.put("password", encodePasswordString);
        // The token is derived from this same timestamp plus the phone number through
        // MessageTokenEncode, so the timestamp sent must be the one used for the token.
        String timeStamp = Tool.getTimeStamp();
        infoMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        String token = MessageTokenEncode.getToken(tokenString, editText_login_phone.getText().toString());
        infoMap.put("token", token);

        VolleyQueue.getInstance(activity).onRequestPostObject(
                infoMap, UrlUtil.URL_USER, loginResponseListener, loginErrorListener);
    }
    //二次授权后获取个人信息
    private void getUserData() {
        //获取个人信息
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Profile request, sent to URL_MINEINFORMATION with actioncode mine_info; its token is
        // built from the timestamp and the user guid instead of the phone number.
        hashMap.put("actioncode", "mine_info");
        // 配置UserGuid
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        // 获取时间戳
        final String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // 利用UserGuid进行加密获取一个token值
        final String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        final String userGuidToken = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
        // 进行网络请求
        hashMap.put("token", userGuidToken);
        // Posted as an object map; the reply goes to myDataResponseListener, which continues the
        // chain.
        VolleyQueue.getInstance(activity).onRequestPostObject(
                hashMap, UrlUtil.URL_MINEINFORMATION,
                myDataResponseListener, myDataErrorListener);
    }
    //登录请求返回后的处理
    Response.Listener<JSONObject> loginResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    // On success, previous login data is cleared through
                    // Tool.deleteAllLoginMessage before the first element of the data array
                    // becomes the new local login record.
                    Tool.deleteAllLoginMessage(activity);
                    JSONArray ja;
                    ja = rh.getDataJsonArray();
                    JSONObject jo = ja.getJSONObject(0);
                    loginUserInfo = new LoginUserInfo();
                    loginUserInfo.setUser_guid(jo.getString("user_guid"));
                    loginUserInfo.setUser_role(jo.getString("user_role"));
                    loginUserInfo.setGetui_clientid(PushManager.getInstance().getClientid(activity));
                    // The phone number is read from the input field as it is when the response
                    // arrives, not from the response.
                    loginUserInfo.setPhonenumber(editText_login_phone.getText().toString());
                    loginUserInfo.setAdd_timestamp(Tool.getTime());
                    LoginUserInfoDataBase.getInstance(activity).add(loginUserInfo);
                    // The chain continues only after the row is added; getUserData reads the guid
                    // from the loginUserInfo set just above.
                    getUserData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {//获取服务器数据失败
                if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                    loadingGifDialog.dismiss();
                }
                Toast.makeText(activity, rh.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };
    //登录请求失败时的错误处理方法
    Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport failure of the login request: ShowError gets an empty code and the error
            // text, and the dialog is closed.
            ShowError("", error.toString());
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };

    //获取个人信息
    Response.Listener<JSONObject> myDataResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    // Only the first element of the data array is read; any getString below throws
                    // JSONException on a missing key, which lands in the catch that dismisses the
                    // dialog.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    loginUserInfo.setNickname(jo.getString("nickname"));
                    loginUserInfo.setSex(jo.getString("sex"));
                    loginUserInfo.setCity(jo.getString("city"));
                    loginUserInfo.setLogo(jo.getString("logo"));
                    loginUserInfo.setLevel(jo.getString("level"));
                    loginUserInfo.setHeight(jo.getString("height"));
                    loginUserInfo.setWeight(jo.getString("weight"));
                    loginUserInfo.setBorn_date(jo.getString("born_date"));
                    loginUserInfo.setAge(jo.getString("age"));
                    loginUserInfo.setUser_tags(jo.getString("user_tags"));
                    // The six attribute values live at user_attribute[0].sport[0].
                    JSONObject sport_obj = jo.getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
                    // Stored as one comma-joined string in the fixed order atk, def, in, out, pow,
                    // tec; e.g. values 80, 70, 60, 50, 40, 30 become "80,70,60,50,40,30".
                    loginUserInfo.setUser_attack("" + sport_obj.getString("attr_atk") + "," + sport_obj.getString("attr_def") + "," + sport_obj.getString("attr_in") + "," + sport_obj.getString("attr_out") + "," + sport_obj.getString("attr_pow") + "," + sport_obj.getString("attr_tec"));
                    // Updates the row added in loginResponseListener, now carrying the profile
                    // fields.
                    LoginUserInfoDataBase.getInstance(activity).update(loginUserInfo);
                    Intent intent = new Intent();
                    intent.setAction("com.action.hzzq.UPDATE_FRAGMENT");
                    // UPDATE_FRAGMENT goes out only after the profile row is written.
                    mLocalBroadcastManager.sendBroadcast(intent);

                    // Next link in the chain: the friends list.
                    getFriendslist();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                        loadingGifDialog.dismiss();
                    }
                    ShowError("", e.toString());
                }
            } else {
                if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                    loadingGifDialog.dismiss();
                }
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener myDataErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A transport failure here ends the chain; the login row added in the previous step
            // stays stored.
            ShowError("", error.getMessage());
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };

    //获取好友信息
    private void getFriendslist() {
        // Same signing as getUserData, but a String map sent with onRequestPost and actioncode
        // mine_friends_list to the same URL_MINEINFORMATION endpoint.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "mine_friends_list");
        // 配置UserGuid
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        // 获取时间戳
        final String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // 利用UserGuid进行加密获取一个token值
        final String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        final String userGuidToken = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
        // 进行网络请求
        hashMap.put("token", userGuidToken);
        VolleyQueue.getInstance(activity).onRequestPost(
                hashMap, UrlUtil.URL_MINEINFORMATION, getFriendsResponseListener, getFriendsErrorListener);
    }

    Response.Listener<JSONObject> getFriendsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    CharacterParser characterParser = CharacterParser.getInstance();
                    // deleteWiteUserGuid for this user's guid runs before any friend from the
                    // response is written.
                    FriendsInfoDataBase.getInstance(activity).deleteWiteUserGuid(loginUserInfo.getUser_guid());
                    JSONArray ja = rh.getDataJsonArray();
                    // 获取到数据后将数据保存到本地数据库
                    for (int i = 0; i < ja.length(); i++) {
                        // Required fields come first: a missing nickname, logo, friends_user_guid,
                        // friends_id, city, sex, age, height or weight aborts the whole loop
                        // through the outer catch.
                        JSONObject jo = ja.getJSONObject(i);
                        FriendsInfo friendsInfo = new FriendsInfo();
                        friendsInfo.setUser_guid(loginUserInfo.getUser_guid());
                        friendsInfo.setNickname(jo.getString("nickname"));
                        friendsInfo.setLogo(jo.getString("logo"));
                        // 后面需要设置的
                        friendsInfo.setFriends_user_guid(jo.getString("friends_user_guid"));
                        friendsInfo.setFriends_id(jo.getString("friends_id"));
                        friendsInfo.setFriends_city(jo.getString("friends_city"));
                        friendsInfo.setFriends_sex(jo.getString("friends_sex"));
                        friendsInfo.setFriends_age(jo.getString("age"));
                        friendsInfo.setFriends_height(jo.getString("height"));
                        friendsInfo.setFriends_weight(jo.getString("weight"));
                        // 添加顶部的索引需要用到
                        String sortString = characterParser.getSelling(friendsInfo.getNickname()).substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            friendsInfo.setSortLetters(sortString.toUpperCase());
                        } else {
                            friendsInfo.setSortLetters("#");
                        }
                        friendsInfo.setAdd_timestamp(Tool.getTime());
                        // Optional fields get their own try: a missing friends_tags also skips
                        // level and attack, since the block stops at its first failure, but the
                        // friend is still saved.
                        try {
                            friendsInfo.setFriends_tags(jo.getString("friends_tags"));
                            friendsInfo.setFriends_level(jo.getString("friends_level"));
                            JSONObject sport_obj = jo.getJSONArray("friends_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
                            friendsInfo.setFriends_attack("" + sport_obj.getString("attr_atk") + "," + sport_obj.getString("attr_def") + "," + sport_obj.getString("attr_in") + "," + sport_obj.getString("attr_out") + "," + sport_obj.getString("attr_pow") + "," + sport_obj.getString("attr_tec"));
                        } catch (JSONException e) {
                        }

                        // Keyed by user guid and friends_id: an existing row is updated, otherwise
                        // a new one is added.
                        boolean has = FriendsInfoDataBase.getInstance(activity).hasFriendsWithGuidAndFriendsId(loginUserInfo.getUser_guid(), jo.getString("friends_id"));
                        if (has) {
                            FriendsInfoDataBase.getInstance(activity).update(friendsInfo);
                        } else {
                            FriendsInfoDataBase.getInstance(activity).add(friendsInfo);
                        }
                    }
                    // Teams are requested only after every friend in the response is stored.
                    getTeamslist();
                } catch (JSONException e) {
                }
            } else {
                if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                    loadingGifDialog.dismiss();
                }
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener getFriendsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.toString());
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };

    //获取球队信息
    private void getTeamslist() {
        // Team list request to URL_TEAM with actioncode team_list and recommend set to "1", signed
        // the same way as the other guid-based requests.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "team_list");
        // 配置UserGuid
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        // 获取时间戳
        final String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        // 利用UserGuid进行加密获取一个token值
        final String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        final String userGuidToken = MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid());
        // 进行网络请求
        hashMap.put("token", userGuidToken);
        hashMap.put("recommend", "1");
        // 设置请求服务器的方法
        VolleyQueue.getInstance(activity).onRequestPost(
                hashMap, UrlUtil.URL_TEAM, getTeamsResponseListener, getTeamsErrorListener);
    }

    Response.Listener<JSONObject> getTeamsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    CharacterParser characterParser = CharacterParser.getInstance();
                    // Unlike friends, no delete runs first; each team is updated if a row with the
                    // same user guid and team_id exists, otherwise added.
                    JSONArray ja = rh.getDataJsonArray();
                    // 获取到数据后将数据保存到本地数据库
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        TeamsInfo teamsInfo = new TeamsInfo();
                        teamsInfo.setUser_guid(loginUserInfo.getUser_guid());
                        teamsInfo.setTeam_city(jo.getString("team_city"));
                        teamsInfo.setTeam_id(jo.getString("team_id"));
                        teamsInfo.setTeam_logo(jo.getString("team_logo"));
                        teamsInfo.setTeam_name(jo.getString("team_name"));
                        teamsInfo.setTeam_creator_guid(jo.getString("team_creator_guid"));
                        // 后面需要设置的
                        teamsInfo.setTeam_sport_name("篮球");
                        // is_creator is "1" only when team_creator_guid equals the logged-in guid,
                        // else "0"; the sport name, member flag, zero count, empty members and
                        // intro, and check flag "-1" are fixed values, not read from the reply.
                        teamsInfo.setIs_creator(teamsInfo.getTeam_creator_guid().equals(loginUserInfo.getUser_guid()) ? "1" : "0");
                        teamsInfo.setIs_members("1");
                        teamsInfo.setTeam_members_count("0");
                        teamsInfo.setTeam_members("");
                        teamsInfo.setTeam_is_need2check("-1");
                        teamsInfo.setTeam_intro("");
                        // 添加顶部的索引需要用到
                        String sortString = characterParser.getSelling(teamsInfo.getTeam_name()).substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            teamsInfo.setSortLetters(sortString.toUpperCase());
                        } else {
                            teamsInfo.setSortLetters("#");
                        }
                        teamsInfo.setAdd_timestamp(Tool.getTime());

                        boolean has = TeamsInfoDataBase.getInstance(activity).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), jo.getString("team_id"));
                        if (has) {
                            TeamsInfoDataBase.getInstance(activity).update(teamsInfo);
                        } else {
                            TeamsInfoDataBase.getInstance(activity).add(teamsInfo);
                        }
                    }
                    // 关闭加载框并销毁本界面
                    if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                        loadingGifDialog.dismiss();
                    }
                    // Chain complete: with the dialog closed, the login screen finishes.
                    finish();
                } catch (JSONException e) {
                }
            } else {
                if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                    loadingGifDialog.dismiss();
                }
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener getTeamsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure of this last request leaves the login row and friends written by earlier
            // steps in place.
            ShowError("", error.toString());
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };

    /**
     * 广播，用户删除本Activity界面
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen when another part of the app sends DELETE_LOGIN_VIEW_ACTIVITY
            // through the local broadcast manager.
            if (intent.getAction().equals("com.action.hzzq.DELETE_LOGIN_VIEW_ACTIVITY")) {
                finish();
            }
        }
    };
}
