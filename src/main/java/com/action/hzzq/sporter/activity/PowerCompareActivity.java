/*
 * Shows a side-by-side strength comparison between the logged-in user and another user whose id,
 * name, sex, attribute string and avatar arrive as Intent extras. onCreate loads the stored login
 * user and the extras, then initView binds the views, posts a request for both users' data, fills
 * the header from local data and draws a first radar chart. When the server replies, the response
 * listener works out which of the two returned records belongs to the logged-in user, overwrites
 * the header, shows both PER values and one prediction panel, and redraws the chart from the
 * returned attribute fields. The compare_attack field is shared: it is set from the extra first
 * and rebuilt from the response later.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.limc.androidcharts.entity.TitleValueEntity;
import cn.limc.androidcharts.view.SpiderWebChart;

import com.action.hzzq.sporter.R;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @category 个人力量对比界面
 */ 
public class PowerCompareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Context used for the database lookup, string resources and the request queue.
	 */
	private Activity mActivity;
	/** 返回 */
	private LinearLayout ib_powercompare_left;
	/** 我的头像 */
	private SimpleDraweeView imageView_powercompare_userimage;
	/** pk对象头像 */
	private SimpleDraweeView imageView_powercompare_competitionimage;
	/** 我的性别 */
	private ImageView imageView_powercompare_usersex;
	/** pk对象性别 */
	private ImageView imageView_powercompare_competitionssex;
	/** 我的昵称 */
	private TextView textView_powercompare_minename;
	/** pk对象昵称 */
	private TextView textView_powercompare_competitionname;
	/** pk 解说 */
	private TextView textView_powercompare_content;
	/** 我的PER */
	private TextView textView_powercompare_challenger_per;
	/** pk对象PER */
	private TextView textView_powercompare_defender_per;
	/** 蜘蛛网图 */
	private SpiderWebChart spiderwebchart_powercompare_chart;
	/** 预测结果(防守方)*/
	private RelativeLayout relativeLayout_powercompare_pre_defender;
	/** 预测结果(挑战方)*/
	private RelativeLayout relativeLayout_powercompare_pre_challenger;
	/** 预测结果(平均值)*/
	private RelativeLayout relativeLayout_powercompare_pre_average;
	/** 预测结果*/
	private RelativeLayout relativeLayout_powercompare_pre_layout;
	/** 当前用户信息*/
	private LoginUserInfo loginUserInfo;
	/** pk 对象Id */
	private String compare_id;
	/** pk 对象昵称 */
	private String compare_name;
	/** pk对象性别 */
	private String compare_sex;
	/** pk对象属性值 */
	private String compare_attack;
	/** pk对象头像 */
	private String compare_logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_power_compare);
		mActivity = this;
		
		// Read before initView because initData, initSpiderWebChart and getDataPk all dereference
		// loginUserInfo without a null check.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();

		Intent intent = getIntent();
		// With no Intent every compare_* field stays null; initView then takes the six-zero
		// fallback for the opponent's chart.
		if (intent != null) {
			compare_id = intent.getStringExtra("compare_id");
			compare_name = intent.getStringExtra("compare_name");
			compare_sex = intent.getStringExtra("compare_sex");
			compare_attack = intent.getStringExtra("compare_attack");
			compare_logo = intent.getStringExtra("compare_logo");
		}
		
		initView();
	}

	private void initView () {
		ib_powercompare_left = (LinearLayout) findViewById(R.id.ib_powercompare_left);
		imageView_powercompare_userimage = (SimpleDraweeView) findViewById(R.id.imageView_powercompare_userimage);
		imageView_powercompare_competitionimage = (SimpleDraweeView) findViewById(R.id.imageView_powercompare_competitionimage);
		imageView_powercompare_usersex = (ImageView) findViewById(R.id.imageView_powercompare_usersex);
		imageView_powercompare_competitionssex = (ImageView) findViewById(R.id.imageView_powercompare_competitionssex);
		textView_powercompare_minename = (TextView) findViewById(R.id.textView_powercompare_minename);
		textView_powercompare_competitionname = (TextView) findViewById(R.id.textView_powercompare_competitionname);
		textView_powercompare_challenger_per = (TextView) findViewById(R.id.textView_powercompare_challenger_per);
		textView_powercompare_defender_per = (TextView) findViewById(R.id.textView_powercompare_defender_per);
		textView_powercompare_content = (TextView) findViewById(R.id.textView_powercompare_content);
		spiderwebchart_powercompare_chart = (SpiderWebChart) findViewById(R.id.spiderwebchart_powercompare_chart);
		
		// Forced visible here, whatever the layout sets.
		spiderwebchart_powercompare_chart.setVisibility(View.VISIBLE);

		relativeLayout_powercompare_pre_defender = (RelativeLayout) findViewById(R.id.relativeLayout_powercompare_pre_defender);
		relativeLayout_powercompare_pre_challenger = (RelativeLayout) findViewById(R.id.relativeLayout_powercompare_pre_challenger);
		relativeLayout_powercompare_pre_average = (RelativeLayout) findViewById(R.id.relativeLayout_powercompare_pre_average);
		relativeLayout_powercompare_pre_layout = (RelativeLayout) findViewById(R.id.relativeLayout_powercompare_pre_layout);
		// The commentary and the prediction block stay hidden until a successful response makes
		// them visible again.
		textView_powercompare_content.setVisibility(View.GONE);
		relativeLayout_powercompare_pre_layout.setVisibility(View.GONE);

		ib_powercompare_left.setOnClickListener(this);

		// The request is only queued here and its listener fills in the server data later, so the
		// calls below draw a first version from local data that the response then replaces.
		getDataPk();
		// 展示个人力量
		initData();

		// 添加个人力量的蜘蛛网图
		if (!TextUtils.isEmpty(compare_attack)) {
			// Each attribute string must hold at least six comma-separated numbers, since
			// initSpiderWebChart reads indexes 0 to 5.
			initSpiderWebChart(loginUserInfo.getUser_attack().split(","), compare_attack.split(","));
		} else {
			// Without an attribute extra the opponent is plotted as six zeros, so only the user's
			// shape is visible.
			initSpiderWebChart(loginUserInfo.getUser_attack().split(","), "0,0,0,0,0,0".split(","));		
		}
	}

	/**
	 * @category 刚进来时候展示双方的头像、昵称、性别和解说
	 */
	private void initData () {
		// Placeholders from local data; the response listener overwrites these views with the
		// server's records.
		imageView_powercompare_userimage.setImageURI(Uri.parse(loginUserInfo.getLogo()));
		imageView_powercompare_competitionimage.setImageURI(Uri.parse(compare_logo));

		textView_powercompare_minename.setText(loginUserInfo.getNickname());
		textView_powercompare_competitionname.setText(compare_name);

		// Only the value "1" selects the male icon; any other value selects the female icon.
		if (loginUserInfo.getSex().equals("1")) {
			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_man);
		} else {
			imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_woman);
		}

		if(compare_sex != null && compare_sex.equals("1")) {
			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_man);
		} else {
			imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_woman);	
		}

		textView_powercompare_content.setText(getResources().getString(R.string.textview_pk_share_forward)
				+ compare_name + getResources().getString(R.string.textview_pk_share_backward));
	}

	/**
	 * 初始化蜘蛛网
	 */
	private void initSpiderWebChart (String[] user_attack, String[] compare_attack) {	
		// 底部的蜘蛛网
		List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
		// data1 is an all-zero baseline series that gives the chart its six axis titles, in the
		// order title1, title6, title5, title4, title3, title2.
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat("0")));
		data1.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat("0")));

		// 个人力量
		List<TitleValueEntity> data2 = new ArrayList<TitleValueEntity>();

		// Axes map to string indexes as title1=[0], title6=[3], title5=[4], title4=[1],
		// title3=[2], title2=[5]; with the response's order atk,def,in,out,pow,tec this puts atk
		// on title1, out on title6, pow on title5, def on title4, in on title3 and tec on title2.
		// Each value is divided by 10, so "85" plots as 8.5; a non-numeric entry throws
		// NumberFormatException.
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat(user_attack[0]) / 10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat(user_attack[3]) / 10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat(user_attack[4]) / 10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat(user_attack[1]) / 10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat(user_attack[2]) / 10));
		data2.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat(user_attack[5]) / 10));

		// pk对象力量
		List<TitleValueEntity> data3 = new ArrayList<TitleValueEntity>();

		// The opponent uses the same index-to-axis mapping as the user, so both shapes line up
		// axis by axis.
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title1), Float.parseFloat(compare_attack[0]) / 10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title6), Float.parseFloat(compare_attack[3]) / 10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title5), Float.parseFloat(compare_attack[4]) / 10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title4), Float.parseFloat(compare_attack[1]) / 10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title3), Float.parseFloat(compare_attack[2]) / 10));
		data3.add(new TitleValueEntity(mActivity.getResources().getString(R.string.spiderwebchart_title2), Float.parseFloat(compare_attack[5]) / 10));

		// Series order is baseline, user, opponent.
		List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
		data.add(data1);
		data.add(data2);
		data.add(data3);
		
		spiderwebchart_powercompare_chart.setData(data);

		// 十字线的条数，效果如网格图的菱角处个数
		spiderwebchart_powercompare_chart.setLatitudeNum(6);
		// 圈的层数，效果如网格图的圈数
		spiderwebchart_powercompare_chart.setLongtitudeNum(6);
		// Needed when this method runs again from the response listener, so the chart redraws with
		// the new data.
		spiderwebchart_powercompare_chart.invalidate();	
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the screen without setting a result.
		switch (v.getId()) {
		case R.id.ib_powercompare_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取对手属性值
	 */
	private void getDataPk () {
		HashMap<String, String> hashMap = new HashMap<String, String>();	
		hashMap.put("actioncode", "get_user_data_pk");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		// The opponent's id from the extra; it is null if the extra was missing.
		hashMap.put("user_list", compare_id);
		// The same timestamp value is both sent and used to derive the token, so both must come
		// from this one call.
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tempEncodeToken = MessageTokenEncode.getTimeStampToken(timeStamp);
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tempEncodeToken, loginUserInfo.getUser_guid()));
		// The two listener fields are set by instance initializers, which run before onCreate, so
		// they are non-null here.
		VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER, getDataPkResponseListener, getDataPkErrorListener);
	}

	/**
	 * Expects a data array of at least two user objects; it does not assume which index holds the
	 * logged-in user.
	 */
	Response.Listener<JSONObject> getDataPkResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			// A non-OK reply leaves the local placeholders on screen, keeps the prediction block
			// hidden and reports the server's error code and message.
			if (rh.isResponseOK()) {
				try {
					JSONArray ja = rh.getDataJsonArray();
					JSONObject jo_user = ja.getJSONObject(0);
					JSONObject jo_compare = ja.getJSONObject(1);
					LoginUserInfo challengerInfo = new LoginUserInfo();
					LoginUserInfo defenderInfo = new LoginUserInfo();
					// The challenger is whichever record carries the logged-in user's guid; if
					// index 0 is not that user, index 1 is taken as the challenger.
					if(jo_user.getString("user_guid").equals(loginUserInfo.getUser_guid())) {
						challengerInfo.setNickname(jo_user.getString("nickname"));
						challengerInfo.setSex(jo_user.getString("sex"));
						challengerInfo.setLevel(jo_user.getString("level"));
						challengerInfo.setUser_guid(jo_user.getString("user_guid"));
						challengerInfo.setLogo(jo_user.getString("logo"));
						challengerInfo.setPer(jo_user.getString("PER"));

						defenderInfo.setNickname(jo_compare.getString("nickname"));
						defenderInfo.setSex(jo_compare.getString("sex"));
						defenderInfo.setLevel(jo_compare.getString("level"));
						defenderInfo.setUser_guid(jo_compare.getString("user_guid"));
						defenderInfo.setLogo(jo_compare.getString("logo"));
						defenderInfo.setPer(jo_compare.getString("PER"));
					} else {
						challengerInfo.setNickname(jo_compare.getString("nickname"));
						challengerInfo.setSex(jo_compare.getString("sex"));
						challengerInfo.setLevel(jo_compare.getString("level"));
						challengerInfo.setUser_guid(jo_compare.getString("user_guid"));
						challengerInfo.setLogo(jo_compare.getString("logo"));
						challengerInfo.setPer(jo_compare.getString("PER"));

						defenderInfo.setNickname(jo_user.getString("nickname"));
						defenderInfo.setSex(jo_user.getString("sex"));
						defenderInfo.setLevel(jo_user.getString("level"));
						defenderInfo.setUser_guid(jo_user.getString("user_guid"));
						defenderInfo.setLogo(jo_user.getString("logo"));
						defenderInfo.setPer(jo_user.getString("PER"));
					}

					// Server values replace the placeholders from initData, with the challenger
					// always on the user's side of the screen.
					imageView_powercompare_userimage.setImageURI(Uri.parse(challengerInfo.getLogo()));
					imageView_powercompare_competitionimage.setImageURI(Uri.parse(defenderInfo.getLogo()));

					textView_powercompare_minename.setText(challengerInfo.getNickname());
					textView_powercompare_competitionname.setText(defenderInfo.getNickname());

					textView_powercompare_challenger_per.setText(challengerInfo.getPer());
					textView_powercompare_defender_per.setText(defenderInfo.getPer());

					// Same rule as initData: "1" selects the male icon, anything else the female
					// icon.
					if (challengerInfo.getSex().equals("1")) {
						imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_man);
					} else {
						imageView_powercompare_usersex.setImageResource(R.drawable.personalpower_head_woman);
					}

					if (defenderInfo.getSex().equals("1")) {
						imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_man);
					} else {
						imageView_powercompare_competitionssex.setImageResource(R.drawable.personalpower_head_woman);	
					}
					// The commentary names the defender, matching what initData built from the
					// extra's name.
					textView_powercompare_content.setText(getResources().getString(R.string.textview_pk_share_forward) +
							defenderInfo.getNickname() + getResources().getString(R.string.textview_pk_share_backward));

					String challenger_PER = challengerInfo.getPer(); 
					String defender_PER = defenderInfo.getPer();
					// Without both PER values no panel is toggled, so each keeps the visibility
					// the layout gives it.
					if (!TextUtils.isEmpty(challenger_PER) && !TextUtils.isEmpty(defender_PER)) {
						// Equal strings show the average panel; otherwise the values are compared
						// as integers, e.g. "12" vs "9" shows the challenger panel and "7" vs "15"
						// the defender panel. Unequal strings with the same integer value, such as
						// "07" and "7", match neither branch and change no panel.
						if (challenger_PER.equals(defender_PER)) {
							relativeLayout_powercompare_pre_defender.setVisibility(View.GONE);
							relativeLayout_powercompare_pre_challenger.setVisibility(View.GONE);
							relativeLayout_powercompare_pre_average.setVisibility(View.VISIBLE);
						} else {
							if (Integer.parseInt(challenger_PER) > Integer.parseInt(defender_PER)){
								relativeLayout_powercompare_pre_defender.setVisibility(View.GONE);
								relativeLayout_powercompare_pre_challenger.setVisibility(View.VISIBLE);
								relativeLayout_powercompare_pre_average.setVisibility(View.GONE);
							} else if (Integer.parseInt(challenger_PER) < Integer.parseInt(defender_PER)) {
								relativeLayout_powercompare_pre_defender.setVisibility(View.VISIBLE);
								relativeLayout_powercompare_pre_challenger.setVisibility(View.GONE);
								relativeLayout_powercompare_pre_average.setVisibility(View.GONE);
							}
						}
					}


					// Shown even when the PER step above toggled nothing.
					textView_powercompare_content.setVisibility(View.VISIBLE);
					relativeLayout_powercompare_pre_layout.setVisibility(View.VISIBLE);

					// Swaps the two records so jo_user holds the logged-in user's data, the same
					// test as above, so the chart series match the challenger and defender sides.
					if (!jo_user.getString("user_guid").equals(loginUserInfo.getUser_guid())) {
						JSONObject jo_swap = jo_user;
						jo_user = jo_compare;
						jo_compare = jo_swap;
					}

					// pk对象属性值
					compare_attack = jo_compare.getString("attr_atk") + ","
							+ jo_compare.getString("attr_def") + ","
							+ jo_compare.getString("attr_in") + ","
							+ jo_compare.getString("attr_out") + ","
							+ jo_compare.getString("attr_pow") + ","
							+ jo_compare.getString("attr_tec");

					// 个人属性值
					String user_attack = jo_user.getString("attr_atk") + ","
							+ jo_user.getString("attr_def") + ","
							+ jo_user.getString("attr_in") + ","
							+ jo_user.getString("attr_out") + ","
							+ jo_user.getString("attr_pow") + ","
							+ jo_user.getString("attr_tec");

					// Redraws with the server attributes; compare_attack now holds the response's
					// values instead of the extra's.
					initSpiderWebChart(user_attack.split(","), compare_attack.split(","));
				} catch (JSONException e) {
					// A missing key or a too-short array ends parsing here, and any views already
					// updated keep their new values.
					e.printStackTrace();
				}
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	/**
	 * Network failures carry no server code, so an empty code is passed with Volley's message.
	 */
	com.android.volley.Response.ErrorListener getDataPkErrorListener = new com.android.volley.Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};

}
