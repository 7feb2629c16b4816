/*
 * Shows another user's profile screen, first from the Intent extras and then from the server's
 * reply. onCreate copies the extras into the string fields, initView looks up the views and
 * decides whether the add button shows, initData renders the fields, and getFriendsInformation
 * posts a signed request. The reply listener overwrites the same fields, writes them into the
 * stored friend record via updateFriendsInfo and calls initData again. Those fields are the state
 * shared by both renders and by the intents for the level page, QR code screen and power
 * comparison screen. initView must run before initData, because initData writes into the views it
 * looks up, and loginUserInfo must be loaded before either initView or the request.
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

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the registered views are routed through the single onClick below by view id.
 */
public class FriendsMessageActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ib_friendsmessage_left;
	private LinearLayout linearLayout_friendsmessage_qrcode;
	private LinearLayout linearLayout_friendsmessage_userleve;
	private TextView textView_friendsmessage_userloc,textView_friendsmessage_username,textView_friendsmessage_userage,textView_friendsmessage_userheight
	,textView_friendsmessage_userweight,textView_friendsmessage_userleve;
	private LinearLayout linearLayout_friendsmessage_label,linearLayout_friendsmessage_label01,linearLayout_friendsmessage_label02,linearLayout_friendsmessage_label03;
	private TextView textView_friendsmessage_label02,textView_friendsmessage_label01,textView_friendsmessage_label03;
	private Button button_friendsmessage_compare,button_friendsmessage_add;
	private Activity mActivity;
	/**
	 * Profile values as strings. Any of them is null when its extra is absent, and all are
	 * replaced by the server reply once it arrives.
	 */
	private String user_name,user_id,user_logo,user_sex,user_age,user_height,user_weight,user_city,user_level,user_tags,user_attack;
	private SpiderWebChart spiderwebchart_friendsmessage_user;
	private LoginUserInfo loginUserInfo;
	private SimpleDraweeView imageView_friendsmessage_userimage;
	private ImageView imageView_friendsmessage_usersex;
	private static final int UPDATE_FRIENDS_INFO = 1001; 
	/**
	 * Level badge backgrounds, one per level band: 1-9 uses index 0, 10-19 index 1, 20-29 index 2,
	 * 30-39 index 3 and 40-50 index 4.
	 */
	private int[] imageList = { R.drawable.lv_background_01,R.drawable.lv_background_02,R.drawable.lv_background_03,
			R.drawable.lv_background_04,R.drawable.lv_background_05};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friends_message);
		mActivity = this;
		// Loaded first, because initView and getFriendsInformation both read the login guid from
		// it.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		Intent intent = getIntent();
		if(intent != null){
			user_id = intent.getStringExtra("user_id");
			// The extra key "nickname" fills user_name; the other keys match their field names.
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
		// initView must come before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
		// The request is asynchronous, so the screen shows the extra values until a reply is
		// handled.
		getFriendsInformation();
	}

	/**
	 * Each view is set only when its value is non-empty, so a null or empty field leaves whatever
	 * the view already shows, including text from an earlier call.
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
		if(!TextUtils.isEmpty(user_level)){
			int postion=0;
			// user_level must be a decimal integer string for parseInt to succeed.
			int levele = Integer.parseInt(user_level);
			// Example: level 27 falls in 20-29, giving index 2. Levels outside 1-50, such as 0 or
			// 60, match no branch and keep index 0.
			if(levele >=1&&levele<=9){
				postion=0;
			}else if(levele >=10&&levele<=19){
				postion=1;
			}else if(levele >=20&&levele<=29){
				postion=2;
			}else if(levele >=30&&levele<=39){
				postion=3;
			}else if(levele >=40&&levele<=50){
				postion=4;
			}
			linearLayout_friendsmessage_userleve.setBackgroundResource(imageList[postion]);
			// Example: user_level "27" shows "Lv 27".
			textView_friendsmessage_userleve.setText("Lv "+user_level);
		}
		if (!TextUtils.isEmpty(user_sex)) {
			// Only "1" selects the male icon; any other non-empty value selects the female icon.
			if (user_sex.equals("1")) {
				imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_man);
			} else {
				imageView_friendsmessage_usersex.setImageResource(R.drawable.personalpower_head_woman);
			}
		}
		// initUserTags receives only non-empty tag text from here.
		if(!TextUtils.isEmpty(user_tags)){
			initUserTags(user_tags);
		}
		if(!TextUtils.isEmpty(user_attack)){
			// user_attack must hold at least six comma-separated numbers, because the chart reads
			// indexes 0 to 5.
			initSpiderWebChart(user_attack.split(","));
		}else{
			// When no values are known, six zeros draw a chart with every axis at zero.
			String defualtString = "0,0,0,0,0,0";
			initSpiderWebChart(defualtString.split(","));
		}
	
	}

	/**
	 * Builds one data series of six axes, each value divided by 10 (for example "85" becomes 8.5).
	 * The entries are added in the index order 0,3,4,1,2,5 against titles 1,6,5,4,3,2. With the
	 * order built in the reply listener (atk, def, in, out, pow, tec), the axes come out as atk,
	 * out, pow, def, in, tec. Every entry must parse as a float.
	 */
	private void initSpiderWebChart(String[] attack) {
		  List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
	        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1),Float.parseFloat(attack[0])/10));
	        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6),Float.parseFloat(attack[3])/10));
	        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5),Float.parseFloat(attack[4])/10));
	        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4),Float.parseFloat(attack[1])/10));
	        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3),Float.parseFloat(attack[2])/10));
	        data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2),Float.parseFloat(attack[5])/10));
	    
	        List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
	        data.add(data1);
	        this.spiderwebchart_friendsmessage_user.setData(data);
	        // Both counts are set to 6, matching the six entries in the series.
	        this.spiderwebchart_friendsmessage_user.setLatitudeNum(6);
	        this.spiderwebchart_friendsmessage_user.setLongtitudeNum(6);
	        // Forces a redraw; this is needed when the method runs a second time after the server
	        // reply.
	        this.spiderwebchart_friendsmessage_user.invalidate();
		
	}

	/**
	 * Looks up every view and registers this activity as the click listener on five of them.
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
		// The add button is hidden when the local database already holds a friend record linking
		// the login guid to user_id. This check runs once and is not repeated after the reply.
		if(FriendsInfoDataBase.getInstance(mActivity).hasFriendsWithGuidAndFriendsGuid(loginUserInfo.getUser_guid(), user_id)){
			button_friendsmessage_add.setVisibility(View.GONE);
		}else{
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
		case R.id.button_friendsmessage_compare:
			gotoPowerCompareActivity();
			break;
		default:
			break;
		}
		
	}
	private void gotoWebActivity() {
		Intent intent = new Intent(mActivity, WebActivity.class);
		intent.putExtra("title", getResources().getString(R.string.intent_title_dengji));
		// Opens the web page at UrlUtil.URL_LEVEL with a localized title.
		intent.putExtra("url", UrlUtil.URL_LEVEL);
		startActivity(intent);
	
	}

	private void gotoPowerCompareActivity() {
		Intent intent = new Intent(mActivity,PowerCompareActivity.class);
			// Joins the two guids with a comma. Example: login guid "a1" and user_id "b2" give
			// "a1,b2". A null login guid becomes the text "null" through String.valueOf.
			String compare_id = new StringBuilder(String.valueOf(loginUserInfo.getUser_guid())).append(",").append(user_id).toString();
			intent.putExtra("compare_id", compare_id);
			intent.putExtra("compare_name", user_name);
			intent.putExtra("compare_sex", user_sex);
			intent.putExtra("compare_attack", user_attack);
			intent.putExtra("compare_logo", user_logo);
			startActivity(intent);

	
	}

	/**
	 * Sends the same extra keys that onCreate reads, so the QR screen gets the profile as it is
	 * currently held, including any values updated by the server.
	 */
	private void gotoZxCodeActivity() {
		Intent intent = new Intent(mActivity,ZxCodeActivity.class);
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
	 * Shows up to three tag boxes from comma-separated text. For example, "run,swim" shows boxes 1
	 * and 2 and hides box 3. split drops trailing empty strings, so ",," gives length 0: the
	 * container shows but all three boxes are hidden. With four or more tags no branch matches and
	 * the boxes keep their earlier state. Any exception is caught and ignored.
	 */
	private void initUserTags(String user_tags) {
		try {
			String[] label= user_tags.split(",");
			if(!user_tags.isEmpty()){
				linearLayout_friendsmessage_label.setVisibility(View.VISIBLE);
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
		} catch (Exception e) {
		}
	
		
	}

	/**
	 * Expects data[0] with a nested user_attribute[0].sport[0]. These lookups happen before any
	 * field is written, so a missing level leaves the fields unchanged. A key missing among the
	 * getString calls can leave the fields partly overwritten and skips both the database write
	 * and the redraw.
	 */
	Response.Listener<JSONObject> getFriendsInformationResponseListerner = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				JSONArray jsonArray = rh.getDataJsonArray();// data数组	
				try {
					JSONObject jo =jsonArray.getJSONObject(0);
					JSONArray user_attribute = jo.getJSONArray("user_attribute");
					JSONObject attribute_obj =  user_attribute.getJSONObject(0);
					JSONArray sport_user_info =attribute_obj.getJSONArray("sport");
					JSONObject sport_obj = sport_user_info.getJSONObject(0);
					user_name = jo.getString("nickname");
					user_logo = jo.getString("logo");
					user_sex = jo.getString("sex");
					user_age = jo.getString("age");
					user_height = jo.getString("height");
					user_weight = jo.getString("weight");
					user_city = jo.getString("city");
					user_level = jo.getString("level");
					user_tags = jo.getString("user_tags");
					// The order atk, def, in, out, pow, tec sets the indexes 0 to 5 that
					// initSpiderWebChart reads.
					user_attack = sport_obj.getString("attr_atk")+","+sport_obj.getString("attr_def")+","+sport_obj.getString("attr_in")+","
					            +sport_obj.getString("attr_out")+","+sport_obj.getString("attr_pow")+","+sport_obj.getString("attr_tec");
					// The stored friend record is updated before the screen is redrawn from the
					// same fields.
					updateFriendsInfo();
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Server-reported failures are passed on with the server's error code and message.
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	/**
	 * Network errors are ignored, so the screen keeps the values taken from the extras.
	 */
	Response.ErrorListener getFriendsInformationErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	/**
	 * Posts a get_user_info request for user_id on behalf of the logged-in user. The token is
	 * derived from the same timestamp that is sent in the map and then combined with the login
	 * guid.
	 */
	private void getFriendsInformation(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("actioncode", "get_user_info");
		map.put("user_guid", loginUserInfo.getUser_guid());
		map.put("target_user_guid", user_id);
		String timeStamp = Tool.getTimeStamp();
		map.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		String token = MessageTokenEncode.getUserGuidToken(tokenString,
				loginUserInfo.getUser_guid());
		map.put("token", token);
		VolleyQueue.getInstance(mActivity).onRequestPost(map, UrlUtil.URL_USER,
				getFriendsInformationResponseListerner,
				getFriendsInformationErrorListener);  
	}
	private void updateFriendsInfo() {
		//根据汉字获取拼音
		CharacterParser characterParser = CharacterParser.getInstance();
		// Loads the stored friend record for this login and target pair, then overwrites its
		// profile fields with the values from the reply.
		FriendsInfo friendsInfo =FriendsInfoDataBase.getInstance(mActivity).getWithGuidAndFriendsInfo(loginUserInfo.getUser_guid(),user_id);
		friendsInfo.setNickname(user_name);
		friendsInfo.setLogo(user_logo);
		friendsInfo.setFriends_sex(user_sex);
		friendsInfo.setFriends_age(user_age);
		friendsInfo.setFriends_height(user_height);
		friendsInfo.setFriends_weight(user_weight);
		friendsInfo.setFriends_city(user_city);
		friendsInfo.setFriends_level(user_level);
		friendsInfo.setFriends_tags(user_tags);
		friendsInfo.setFriends_attack(user_attack);
		// Takes the first letter of the nickname's pinyin, uppercased. A letter A-Z becomes the
		// sort letter, and anything else, such as a digit, becomes "#". The pinyin must be
		// non-empty for substring(0, 1) to succeed.
		String pinyin = characterParser.getSelling(friendsInfo.getNickname());
		String sortString = pinyin.substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {
			friendsInfo.setSortLetters(sortString.toUpperCase());
		} else {
			friendsInfo.setSortLetters("#");
		}
		// The add timestamp is reset to the current time each time the profile is refreshed.
		friendsInfo.setAdd_timestamp(Tool.getTime());
		FriendsInfoDataBase.getInstance(mActivity).update(friendsInfo);
	}
}
