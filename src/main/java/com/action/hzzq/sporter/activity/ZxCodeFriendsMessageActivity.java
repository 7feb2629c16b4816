/*
 * Shows another user's profile (name, avatar, age, height, weight, city, level badge, up to three
 * tags and a six-axis chart) and lets the logged-in user act on it. onCreate fills the user_*
 * string fields from intent extras and draws them at once with initData. It then posts a user-info
 * request whose success callback overwrites the same fields and calls initData again. These fields
 * are the shared state that initData, the navigation methods and the request builders all read.
 * The add-friend request sets fristResponse when the server accepts it, and onClick uses that flag
 * to refuse a second request.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxCodeFriendsMessageActivity extends BaseActivity implements View.OnClickListener {
    private static final int UPDATE_FRIENDS_INFO = 1001;
    private LinearLayout ib_friendsmessage_left;//返回按钮
    private LinearLayout linearLayout_friendsmessage_qrcode;//二维码
    private LinearLayout linearLayout_friendsmessage_userleve;//等级
    private SpiderWebChart spiderwebchart_friendsmessage_user;//蜘蛛图
    private TextView textView_friendsmessage_userloc;//位置
    private TextView textView_friendsmessage_username;//名称
    private TextView textView_friendsmessage_userage;//年龄
    private TextView textView_friendsmessage_userheight;//身高
    private TextView textView_friendsmessage_userweight;//体重
    private TextView textView_friendsmessage_userleve;//等级
    private LinearLayout linearLayout_friendsmessage_label;
    private LinearLayout linearLayout_friendsmessage_label01;
    private LinearLayout linearLayout_friendsmessage_label02;
    private LinearLayout linearLayout_friendsmessage_label03;
    private TextView textView_friendsmessage_label02;//标签
    private TextView textView_friendsmessage_label01;//标签
    private TextView textView_friendsmessage_label03;//标签
    private Button button_friendsmessage_compare;//对比按钮
    private Button button_friendsmessage_add;//添加按钮
    private SimpleDraweeView imageView_friendsmessage_userimage;//头像
    private ImageView imageView_friendsmessage_usersex;//性别
    /**
     * Becomes true only inside addFriendsResponseListerner when the server reports success, and is
     * never reset, so it lasts for the life of this activity instance.
     */
    private boolean fristResponse = false;//用于判断添加好友是否成功

    private Activity mActivity;//上下文Activiy
    private LoginUserInfo loginUserInfo = null;//登陆的用户信息
    /**
     * The user_* fields below start as intent extras and are replaced by server values once
     * getFriendsInformation succeeds; any extra that was not supplied stays null, and initData
     * skips it.
     */
    private String user_id;//好友的用户ID
    private String user_name;//好友的名称
    private String user_logo;//好友的头像
    private String user_sex;//好友的性别
    private String user_age;//好友的年纪
    private String user_height;//好友的身高
    private String user_weight;//好友的体重
    private String user_city;//好友的所在城市
    private String user_level;//好友的等级
    private String user_tags;//好友的标签
    private String user_attack;//好友的力量

    /**
     * Five level-band backgrounds; initData picks an index 0 to 4 from the numeric level, so the
     * order here must follow the bands from lowest to highest.
     */
    private int[] imageList = {R.drawable.lv_background_01, R.drawable.lv_background_02, R.drawable.lv_background_03,
            R.drawable.lv_background_04, R.drawable.lv_background_05,};

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_friends_message);
        mActivity = this;
        // Must be loaded before initView, which reads the logged-in user's guid to decide whether
        // the add button is shown, and before any request, since both requests send that guid.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            user_id = intent.getStringExtra("user_id");
            user_name = intent.getStringExtra("nickname");
            user_logo = intent.getStringExtra("user_logo");
            user_sex = intent.getStringExtra("user_sex");
            user_age = intent.getStringExtra("user_age");
            user_height = intent.getStringExtra("user_height");
            user_weight = intent.getStringExtra("user_weight");
            user_city = intent.getStringExtra("user_city");
            user_level = intent.getStringExtra("user_level");
            user_tags = intent.getStringExtra("user_tags");
            user_attack = intent.getStringExtra("user_attack");
        }
        // The views must be bound before initData writes into them, and the first initData call
        // shows the intent values while the network request is still running.
        initView();
        initData();
        // On success this request redraws the page with server data; on a network error nothing
        // happens, so the intent values stay on screen.
        getFriendsInformation();

    }

    /**
     * 显示好友信息
     */
    private void initData() {
        // Each field is applied only when non-empty, so a refresh that returns an empty string
        // leaves the value from an earlier pass on screen rather than clearing it.
        if (!TextUtils.isEmpty(user_name)) {
            textView_friendsmessage_username.setText(user_name);// 设置名字
        }
        if (!TextUtils.isEmpty(user_logo)) {
            imageView_friendsmessage_userimage.setImageURI(Uri.parse(user_logo));//设置头像
        }
        if (!TextUtils.isEmpty(user_age)) {
            textView_friendsmessage_userage.setText(user_age);//设置年龄
        }
        if (!TextUtils.isEmpty(user_height)) {
            textView_friendsmessage_userheight.setText(user_height);//设置身高
        }
        if (!TextUtils.isEmpty(user_weight)) {
            textView_friendsmessage_userweight.setText(user_weight);//设置体重
        }
        if (!TextUtils.isEmpty(user_city)) {
            textView_friendsmessage_userloc.setText(user_city);//设置城市
        }
        // Maps the level to a background band: 1–9 gives 0, 10–19 gives 1, 20–29 gives 2, 30–39
        // gives 3, and 40–50 gives 4. Any value outside 1–50, such as 0 or 60, keeps index 0.
        // Example: "23" parses to 23, selects index 2 (lv_background_03) and shows "Lv 23".
        if (!TextUtils.isEmpty(user_level)) {
            int postion = 0;
            // user_level must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException for anything else, and that exception is not caught here.
            int levele = Integer.parseInt(user_level);
            if (levele >= 1 && levele <= 9) {
                postion = 0;
            } else if (levele >= 10 && levele <= 19) {
                postion = 1;
            } else if (levele >= 20 && levele <= 29) {
                postion = 2;
            } else if (levele >= 30 && levele <= 39) {
                postion = 3;
            } else if (levele >= 40 && levele <= 50) {
                postion = 4;
            }
            linearLayout_friendsmessage_userleve.setBackgroundResource(imageList[postion]);
            textView_friendsmessage_userleve.setText("Lv " + user_level);//设置等级
        }
        if (!TextUtils.isEmpty(user_sex)) {
            // Only the exact string "1" selects the male icon; any other non-empty value,
            // including "0" or "2", selects the female icon.
            if (user_sex.equals("1")) {
                imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_man);//设置男性
            } else {
                imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_woman);//设置女性
            }
        }
        if (!TextUtils.isEmpty(user_tags)) {
            initUserTags(user_tags);
        }
        if (!TextUtils.isEmpty(user_attack)) {
            // The attack string is a comma-separated list whose positions initSpiderWebChart reads
            // by index, so it must hold at least six numeric entries.
            initSpiderWebChart(user_attack.split(","));
        }


    }

    /**
     * 初始化蜘蛛图
     *
     * @param attack
     */
    private void initSpiderWebChart(String[] attack) {
        // Requires attack to have at least six entries, each parseable by Float.parseFloat. Each
        // value is divided by 10 before it is plotted, so "85" becomes 8.5.
        List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
        // Entries are not added in index order. Chart order is indices 0, 3, 4, 1, 2, 5. With the
        // order built in the response listener (atk, def, in, out, pow, tec), the axes read atk,
        // out, pow, def, in, tec against titles 1, 6, 5, 4, 3, 2.
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat(attack[0]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat(attack[3]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat(attack[4]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat(attack[1]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat(attack[2]) / 10));
        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat(attack[5]) / 10));
        List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
        data.add(data1);
        spiderwebchart_friendsmessage_user.setData(data);
        // Both counts are set to 6, and the single data series above holds six entries.
        spiderwebchart_friendsmessage_user.setLatitudeNum(6);
        spiderwebchart_friendsmessage_user.setLongtitudeNum(6);
        // Forces a redraw, because setData alone is followed by no other call that would repaint
        // the chart.
        spiderwebchart_friendsmessage_user.invalidate();
    }

    /**
     * 初始化控件id
     */
    private void initView() {
        ib_friendsmessage_left = (LinearLayout) findViewById(R.id.ib_friendsmessage_left);
        linearLayout_friendsmessage_qrcode = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_qrcode);
        linearLayout_friendsmessage_userleve = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_userleve);
        spiderwebchart_friendsmessage_user = (SpiderWebChart) findViewById(R.id.spiderwebchart_friendsmessage_user);
        spiderwebchart_friendsmessage_user.setVisibility(View.VISIBLE);
        textView_friendsmessage_userloc = (TextView) findViewById(R.id.textView_friendsmessage_userloc);
        textView_friendsmessage_username = (TextView) findViewById(R.id.textView_friendsmessage_username);
        textView_friendsmessage_userage = (TextView) findViewById(R.id.textView_friendsmessage_userage);
        textView_friendsmessage_userheight = (TextView) findViewById(R.id.textView_friendsmessage_userheight);
        textView_friendsmessage_userweight = (TextView) findViewById(R.id.textView_friendsmessage_userweight);
        textView_friendsmessage_userleve = (TextView) findViewById(R.id.textView_friendsmessage_userleve);
        linearLayout_friendsmessage_label = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label);
        linearLayout_friendsmessage_label01 = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label01);
        linearLayout_friendsmessage_label02 = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label02);
        linearLayout_friendsmessage_label03 = (LinearLayout) findViewById(R.id.linearLayout_friendsmessage_label03);
        textView_friendsmessage_label02 = (TextView) findViewById(R.id.textView_friendsmessage_label02);
        textView_friendsmessage_label01 = (TextView) findViewById(R.id.textView_friendsmessage_label01);
        textView_friendsmessage_label03 = (TextView) findViewById(R.id.textView_friendsmessage_label03);
        button_friendsmessage_compare = (Button) findViewById(R.id.button_friendsmessage_compare);
        button_friendsmessage_add = (Button) findViewById(R.id.button_friendsmessage_add);
        imageView_friendsmessage_userimage = (SimpleDraweeView) findViewById(R.id.imageView_friendsmessage_userimage);
        imageView_friendsmessage_usersex = (ImageView) findViewById(R.id.imageView_friendsmessage_usersex);

        // Hides the add button when the local friends table already links the logged-in user's
        // guid to user_id. The check runs once, here, and is not repeated after a friend request
        // succeeds.
        if (FriendsInfoDataBase.getInstance(mActivity).hasFriendsWithGuidAndFriendsGuid(loginUserInfo.getUser_guid(), user_id)) {
            button_friendsmessage_add.setVisibility(View.GONE);
        } else {
            button_friendsmessage_add.setVisibility(View.VISIBLE);
        }

        ib_friendsmessage_left.setOnClickListener(this);
        linearLayout_friendsmessage_qrcode.setOnClickListener(this);
        button_friendsmessage_compare.setOnClickListener(this);
        button_friendsmessage_add.setOnClickListener(this);
        linearLayout_friendsmessage_userleve.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_friendsmessage_left:
                finish();
                break;
            case R.id.linearLayout_friendsmessage_userleve:
                gotoWebActivity();
                break;
            case R.id.linearLayout_friendsmessage_qrcode:
                gotoZxCodeActivity();
                break;
            case R.id.button_friendsmessage_add:
                // A second tap is refused only after a successful response has set fristResponse;
                // while no success has arrived, each tap sends a new request.
                if (!fristResponse) {
                    addFriends();
                } else {
                    Toast.makeText(mActivity, R.string.textview_add_friends_no_two, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.button_friendsmessage_compare:
                gotoPowerCompareActivity();
                break;
        }

    }

    /**
     * 跳转到webActivity
     */
    private void gotoWebActivity() {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("title", getResources().getString(R.string.intent_title_dengji));
        intent.putExtra("url", UrlUtil.URL_LEVEL);
        startActivity(intent);
    }

    /**
     * 跳转到对比页面
     */
    private void gotoPowerCompareActivity() {
        Intent intent = new Intent(mActivity, PowerCompareActivity.class);
        // Both ids are passed as one comma-joined string, logged-in user first, e.g. guid "a1" and
        // friend "b2" give "a1,b2".
        String compare_id = loginUserInfo.getUser_guid() + "," + user_id;
        intent.putExtra("compare_id", compare_id);
        intent.putExtra("compare_name", user_name);
        intent.putExtra("compare_sex", user_sex);
        intent.putExtra("compare_attack", user_attack);
        intent.putExtra("compare_logo", user_logo);
        startActivity(intent);

    }

    /**
     * 跳转到二维码
     */
    private void gotoZxCodeActivity() {
        // Forwards the current field values under the same extra keys that onCreate reads, so the
        // QR screen receives server-refreshed data whenever the refresh has already completed.
        Intent intent = new Intent(mActivity, ZxCodeActivity.class);
        //将信息传到二维码页面
        intent.putExtra("nickname", user_name);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_logo", user_logo);
        intent.putExtra("user_sex", user_sex);
        intent.putExtra("user_age", user_age);
        intent.putExtra("user_height", user_height);
        intent.putExtra("user_weight", user_weight);
        intent.putExtra("user_city", user_city);
        intent.putExtra("user_level", user_level);
        intent.putExtra("user_tags", user_tags);
        intent.putExtra("user_attack", user_attack);
        startActivity(intent);

    }

    /**
     * 设置标签
     *
     * @param user_tags
     */
    private void initUserTags(String user_tags) {
        try {
            // String.split drops trailing empty strings, so a non-empty input made only of commas,
            // such as ",,", yields length 0 and hides all three slots. "run,swim" yields length 2
            // and fills slots one and two.
            String[] label = user_tags.split(",");
            // The outer label row is shown only for a non-empty string; initData never calls this
            // method with an empty one, so the else branch is reached only when another caller
            // passes "".
            if (!user_tags.isEmpty()) {
                linearLayout_friendsmessage_label.setVisibility(View.VISIBLE);
                if (label.length == 0) {
                    linearLayout_friendsmessage_label01.setVisibility(View.INVISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.INVISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
                } else if (label.length == 1) {
                    linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.INVISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
                    textView_friendsmessage_label01.setText(label[0]);
                } else if (label.length == 2) {
                    linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
                    textView_friendsmessage_label01.setText(label[0]);
                    textView_friendsmessage_label02.setText(label[1]);
                } else if (label.length == 3) {
                    linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label02.setVisibility(View.VISIBLE);
                    linearLayout_friendsmessage_label03.setVisibility(View.VISIBLE);
                    textView_friendsmessage_label01.setText(label[0]);
                    textView_friendsmessage_label02.setText(label[1]);
                    textView_friendsmessage_label03.setText(label[2]);
                }
            } else {
                linearLayout_friendsmessage_label.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /*
     * 获取用户详细信息
	 */
    private void getFriendsInformation() {
        // Builds the same signed parameter set as addFriends, differing only in actioncode. The
        // token is derived in two steps: first from the timestamp, then combined with the
        // logged-in user's guid.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "get_user_info");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("target_user_guid", user_id);
        // The same timestamp value goes both into the parameters and into the token, so the server
        // can check one against the other; using two separate calls to getTimeStamp would break
        // that pairing.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // Uses the same URL as addFriends; the server tells the two requests apart by the
        // actioncode parameter.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER, getFriendsInformationResponseListerner, getFriendsInformationErrorListener);
    }

    /*
     * 获取用户详细信息
	 */
    Response.Listener<JSONObject> getFriendsInformationResponseListerner = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    // Expects data[0].user_attribute[0].sport[0]. If any array or key is missing,
                    // a JSONException jumps to the catch block before initData runs.
                    JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
                    JSONObject user_atr = jo.getJSONArray("user_attribute").getJSONObject(0);
                    JSONObject sport_obj = user_atr.getJSONArray("sport").getJSONObject(0);

                    // Fields are overwritten one at a time, so a JSONException partway through
                    // leaves some fields updated without a redraw. Those values still reach the
                    // compare and QR screens.
                    user_name = jo.getString("nickname");
                    user_logo = jo.getString("logo");
                    user_sex = jo.getString("sex");
                    user_age = jo.getString("age");
                    user_height = jo.getString("height");
                    user_weight = jo.getString("weight");
                    user_city = jo.getString("city");
                    user_level = jo.getString("level");
                    user_tags = jo.getString("user_tags");
                    // Joins the six sport attributes in the fixed order atk, def, in, out, pow,
                    // tec; initSpiderWebChart depends on these positions.
                    user_attack = sport_obj.getString("attr_atk") + "," + sport_obj.getString("attr_def") + "," + sport_obj.getString("attr_in") + "," + sport_obj.getString("attr_out") + "," + sport_obj.getString("attr_pow") + "," + sport_obj.getString("attr_tec");
                    // Redraws with the new values, but only for fields that are non-empty,
                    // following initData's own rules.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A response that is not OK passes the server's error code and message to
                // ShowError. The intent values remain on screen.
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    /*
     * 获取用户详细信息
	 */
    Response.ErrorListener getFriendsInformationErrorListener = new Response.ErrorListener() {

        // Network failures for the profile refresh are ignored, so the page keeps showing only the
        // intent data.
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * 添加好友
     */
    private void addFriends() {
        // Sends a friend application for user_id on behalf of the logged-in user, signed the same
        // way as the profile request.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "new_friends_apply");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("target_user_guid", user_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // The result arrives asynchronously on the listeners below; nothing here stops another tap
        // from sending a second request before the first one returns.
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER, addFriendsResponseListerner, addFriendsErrorListener);
    }

    /*
     * 添加好友的监听器
	 */
    Response.Listener<JSONObject> addFriendsResponseListerner = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // Only an OK response sets the flag. A response that is not OK falls through
                // silently and leaves the flag false, so the user can tap again and resend.
                fristResponse = true;
                Toast.makeText(mActivity, R.string.textview_add_friends_success, Toast.LENGTH_LONG).show();
            }
        }
    };
    /*
     * 错误监听器
	 */
    Response.ErrorListener addFriendsErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport failures pass an empty code and the Volley error message to ShowError.
            // fristResponse stays false, so another attempt is allowed.
            ShowError("", error.getMessage());
        }

    };
}
