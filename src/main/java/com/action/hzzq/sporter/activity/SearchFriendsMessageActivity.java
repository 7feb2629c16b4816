/*
 * Shows another user's profile: nickname, avatar, sex icon, age, height, weight, city, a level
 * badge, up to three tags and a six-axis radar chart. The screen is first filled from the Intent
 * extras. A get_user_info request is then posted, and a successful reply overwrites the same
 * user_* fields and runs initData again to redraw. The add button is hidden when the local friends
 * database already links the logged-in user to user_id; otherwise a tap posts a new_friends_apply
 * request. Other taps close the screen or open the level web page, the QR code screen or the
 * comparison screen, passing the current user_* values on.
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

public class SearchFriendsMessageActivity extends BaseActivity implements View.OnClickListener {
	private static final int UPDATE_FRIENDS_INFO = 1001;
	private SimpleDraweeView imageView_friendsmessage_userimage;
	private ImageView imageView_friendsmessage_usersex;

	private Button button_friendsmessage_compare, button_friendsmessage_add;
	private TextView textView_friendsmessage_username, textView_friendsmessage_userloc,
			textView_friendsmessage_userage, textView_friendsmessage_userheight, textView_friendsmessage_userweight,
			textView_friendsmessage_userleve;
	
	private TextView textView_friendsmessage_label02,textView_friendsmessage_label01,textView_friendsmessage_label03;
	
	private SpiderWebChart spiderwebchart_friendsmessage_user;
	
	private LinearLayout ib_friendsmessage_left, linearLayout_friendsmessage_qrcode,
			linearLayout_friendsmessage_userleve,linearLayout_friendsmessage_label,linearLayout_friendsmessage_label01,linearLayout_friendsmessage_label02,linearLayout_friendsmessage_label03;
	private Activity mActivity;

	/**
	 * The user_* strings are the shared profile state: filled from the Intent, overwritten by a
	 * successful info response, and read by initData and every goto method.
	 */
	private String user_id;
	private String user_name;
	private String user_logo;
	private String user_sex;
	private String user_age;
	private String user_height;
	private String user_weight;
	private String user_city;
	private String user_level;
	private String user_tags;
	/**
	 * Comma-separated attribute values; when built from the server reply the order is atk, def,
	 * in, out, pow, tec, e.g. "80,70,60,50,40,30".
	 */
	private String user_attack;

	private LoginUserInfo loginUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friends_message);
		mActivity = this;
		// Must be loaded before initView, which reads its guid for the friend check and the info
		// request.
		loginUserInfo=LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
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
			user_attack=intent.getStringExtra("user_attack");
		}

		// initView must run first, because initData writes into the views it looks up; initView
		// also starts the request whose reply calls initData a second time.
		initView();
		initData();
	}

	/**
	 * Each value is applied only when non-empty, so on the second call a field that came back
	 * empty keeps what the Intent had already put on screen. The radar chart is redrawn on every
	 * call.
	 */
	private void initData() {
		if(!TextUtils.isEmpty(user_name)){
			textView_friendsmessage_username.setText(user_name);
		}
		if(!TextUtils.isEmpty(user_logo)){
			imageView_friendsmessage_userimage.setImageURI(Uri.parse(user_logo));
		}
		if(!TextUtils.isEmpty(user_age)){
			textView_friendsmessage_userage.setText(user_age);
		}
		if(!TextUtils.isEmpty(user_height)){
			textView_friendsmessage_userheight.setText(user_height);
		}
		if(!TextUtils.isEmpty(user_weight)){
			textView_friendsmessage_userweight.setText(user_weight);
		}
		if(!TextUtils.isEmpty(user_city)){
			textView_friendsmessage_userloc.setText(user_city);
		}
		// user_level must hold a decimal integer; Integer.parseInt throws on anything else and
		// nothing here catches it.
		if(!TextUtils.isEmpty(user_level)){
			// Tiers: 1-9 gives 0, 10-19 gives 1, 20-29 gives 2, 30-39 gives 3 and 40-50 gives 4;
			// 0, negatives and values above 50 keep 0. For example, level 27 gives 2, which picks
			// lv_background_03.
			int postion = 0;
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
			textView_friendsmessage_userleve.setText("Lv "+user_level);
		}
		if(!TextUtils.isEmpty(user_sex)){
			// Only "1" selects the man icon; any other non-empty value selects the woman icon.
			if (user_sex.equals("1")) {
				imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_man);
			}else{
				imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_woman);
			}
		}
		if(!TextUtils.isEmpty(user_tags)){
			initUserTags(user_tags);
		}
		if(!TextUtils.isEmpty(user_attack)){
			// initSpiderWebChart reads indexes 0 to 5, so the string needs at least six entries;
			// with no value, six zeros draw an empty chart.
			initSpiderWebChart(user_attack.split(","));
		}else{
			initSpiderWebChart("0,0,0,0,0,0".split(","));
		}
		
	}

	/**
	 * Builds one series of six points. The titles 1, 6, 5, 4, 3, 2 take attack indexes 0, 3, 4, 1,
	 * 2, 5, which with the server order are atk, out, pow, def, in, tec. Each value is divided by
	 * 10, so "75" plots as 7.5. A non-numeric entry throws NumberFormatException, and fewer than
	 * six entries throw ArrayIndexOutOfBoundsException.
	 */
	private void initSpiderWebChart(String[] attack) {
		// 得到雷达图的数据
		List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1),Float.parseFloat(attack[0])/10));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6),Float.parseFloat(attack[3])/10));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5),Float.parseFloat(attack[4])/10));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4),Float.parseFloat(attack[1])/10));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3),Float.parseFloat(attack[2])/10));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2),Float.parseFloat(attack[5])/10));
		
		// The chart takes a list of series; only this one is added.
		List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
		data.add(data1);
		spiderwebchart_friendsmessage_user.setData(data);
		// Both counts are set to 6, the same as the number of points in the series.
		spiderwebchart_friendsmessage_user.setLatitudeNum(6);
		spiderwebchart_friendsmessage_user.setLongtitudeNum(6);
		// invalidate forces a redraw, so the new data also shows when initData runs again after
		// the server reply.
		spiderwebchart_friendsmessage_user.invalidate();
	}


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

		// The add button is shown only when the local database has no friend row for this pair of
		// guids.
		if(FriendsInfoDataBase.getInstance(mActivity).hasFriendsWithGuidAndFriendsGuid(loginUserInfo.getUser_guid(),user_id)){
			button_friendsmessage_add.setVisibility(View.GONE);
		}else{
			button_friendsmessage_add.setVisibility(View.VISIBLE);
		}

		ib_friendsmessage_left.setOnClickListener(this);
		linearLayout_friendsmessage_qrcode.setOnClickListener(this);
		button_friendsmessage_compare.setOnClickListener(this);
		button_friendsmessage_add.setOnClickListener(this);
		linearLayout_friendsmessage_userleve.setOnClickListener(this);
		
		// Started last, after all views and listeners are set, because the reply writes into those
		// views.
		getFriendsInformation();
	}

	/**
	 * Becomes true only after an add-friend request succeeds and is never reset. After that, taps
	 * show a toast instead of posting. Taps made before the first success still post.
	 */
	private boolean fristResponse=false;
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
			if(!fristResponse){
				addFriends();
			}else{
				Toast.makeText(mActivity,R.string.textview_add_friends_no_two, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_friendsmessage_compare:
			gotoPowerCompareActivity();
			break;
		}
	}

	private void gotoWebActivity() {
		Intent intent = new Intent(mActivity, WebActivity.class);
		intent.putExtra("title", getResources().getString(R.string.intent_title_dengji));
		intent.putExtra("url", UrlUtil.URL_LEVEL);
		startActivity(intent);
	}

	private void gotoPowerCompareActivity() {
		Intent intent = new Intent(mActivity, PowerCompareActivity.class);
		// Own guid, a comma, then the viewed user's id, e.g. "g1,g2".
		String compare_id = new StringBuilder(String.valueOf(loginUserInfo.getUser_guid()))
		.append(",")
		.append(user_id).toString();
		intent.putExtra("compare_id", compare_id);//填写user_guid+","+对方的user_guid
		intent.putExtra("compare_name", user_name);
		intent.putExtra("compare_sex", user_sex);
		// Sent as the raw comma string; it is null when neither the Intent nor a reply supplied
		// it.
		intent.putExtra("compare_attack", user_attack);
		intent.putExtra("compare_logo", user_logo);
		startActivity(intent);
	}

	
	/**
	 * Forwards every profile value under the same keys this activity reads. The target therefore
	 * gets whatever the server reply last wrote into these fields.
	 */
	private void gotoZxCodeActivity() {
		Intent intent = new Intent(mActivity, ZxCodeActivity.class);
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
	 * Splits the tags on commas and fills up to three label slots, hiding the unused ones. A
	 * string with more than three tags matches no branch, so the slots keep their previous state
	 * while the container is made visible. Any exception is swallowed.
	 */
	private void initUserTags(String user_tags) {
		try {
			String label[] = user_tags.split(",");
			if (!user_tags.isEmpty()) {
                linearLayout_friendsmessage_label.setVisibility(View.VISIBLE);
				// Possible for a non-empty string such as ",", because split drops trailing empty
				// strings and returns an empty array.
				if(label.length==0){
					linearLayout_friendsmessage_label01.setVisibility(View.INVISIBLE);
					linearLayout_friendsmessage_label02.setVisibility(View.INVISIBLE);
					linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
				}else if(label.length==1){
					linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
					linearLayout_friendsmessage_label02.setVisibility(View.INVISIBLE);
					linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
					textView_friendsmessage_label01.setText(label[0]);
				}else if(label.length==2){
					linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
					linearLayout_friendsmessage_label02.setVisibility(View.VISIBLE);
					linearLayout_friendsmessage_label03.setVisibility(View.INVISIBLE);
					textView_friendsmessage_label01.setText(label[0]);
					textView_friendsmessage_label02.setText(label[1]);
				}else if(label.length==3){
					linearLayout_friendsmessage_label01.setVisibility(View.VISIBLE);
					linearLayout_friendsmessage_label02.setVisibility(View.VISIBLE);
					linearLayout_friendsmessage_label03.setVisibility(View.VISIBLE);
					textView_friendsmessage_label01.setText(label[0]);
					textView_friendsmessage_label02.setText(label[1]);
					textView_friendsmessage_label03.setText(label[2]);
				}
			}else{
				linearLayout_friendsmessage_label.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {}

	}
	
	/**
	 * On an OK reply, sets the flag and confirms with a toast; a reply that is not OK shows
	 * nothing.
	 */
	Response.Listener<JSONObject> addFriendsResponseListerner = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				fristResponse=true;
				Toast.makeText(mActivity,R.string.textview_add_friends_success, Toast.LENGTH_LONG).show();
			}
		}  
	}; 

	/**
	 * A network failure is reported through ShowError with an empty error code.
	 */
	Response.ErrorListener addFriendsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	}; 

	/**
	 * The token is built in two steps: a token derived from the timestamp, which is then combined
	 * with the caller's own guid. The same timestamp is also sent, so both values come from one
	 * call to Tool.getTimeStamp.
	 */
	private void addFriends(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "new_friends_apply");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("target_user_guid",user_id);
		String timeStamp=Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER, addFriendsResponseListerner, addFriendsErrorListener);
	}

	/**
	 * Reads the first object of the data array, and the sport attributes from
	 * user_attribute[0].sport[0].
	 */
	Response.Listener<JSONObject> getFriendsInformationResponseListerner = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// Any missing key or index throws JSONException, which skips initData. Fields
					// already assigned before the throw stay overwritten even though they are not
					// shown, and the goto methods then pass them on.
					JSONObject jo=rh.getDataJsonArray().getJSONObject(0);
					JSONObject sport_obj=jo.getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
					user_name=jo.getString("nickname");
					user_logo=jo.getString("logo");
					user_sex=jo.getString("sex");
					user_age=jo.getString("age");
					user_height=jo.getString("height");
					user_weight=jo.getString("weight");
					user_city=jo.getString("city");
					user_level=jo.getString("level");
					user_tags=jo.getString("user_tags");
					// Joined in the fixed order atk, def, in, out, pow, tec, which
					// initSpiderWebChart depends on for its axis mapping.
					user_attack=sport_obj.getString("attr_atk")+","+sport_obj.getString("attr_def")+","+sport_obj.getString("attr_in")+","+sport_obj.getString("attr_out")+","+sport_obj.getString("attr_pow")+","+sport_obj.getString("attr_tec");
					// Redraws the screen with the server values; non-empty fields replace the ones
					// taken from the Intent.
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A reply that is not OK is reported with the server's code and message.
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}  
	}; 

	Response.ErrorListener getFriendsInformationErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Ignored: the values passed in the intent stay on screen
		}
	}; 

	/**
	 * Uses the same request shape and token steps as addFriends, with actioncode get_user_info.
	 * The reply arrives later through the listeners above.
	 */
	private void getFriendsInformation(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("actioncode", "get_user_info");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		hashMap.put("target_user_guid",user_id);
		String timeStamp=Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER, getFriendsInformationResponseListerner, getFriendsInformationErrorListener);
	}
	
	/**
	 * Five badge backgrounds, indexed by the tier that initData derives from the level, from 0 to
	 * 4.
	 */
	private int[] imageList = { R.drawable.lv_background_01,R.drawable.lv_background_02,R.drawable.lv_background_03,R.drawable.lv_background_04,R.drawable.lv_background_05 };

}
