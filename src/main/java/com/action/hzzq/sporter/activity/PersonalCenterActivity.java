/*
 * Personal center screen, built from the local login record. It shows the user's avatar, sex,
 * city, name, age, height, weight and level. It hosts two pages in a pager that cannot be swiped
 * and is switched only by two tab buttons. It also opens sharing, level details, the QR code and
 * profile editing. onCreate registers the share platforms and content, binds the views and
 * requests fresh profile data; that response writes into the local record, not into the views.
 * onResume re-reads the record into the views every time the screen shows, so changes saved
 * elsewhere appear on return.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.adapter.PersonalCenterAdapter;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.NoScrollViewPager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 * 
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout linearLayout_personalcenter_personal;
	private LinearLayout linearLayout_personalcenter_schedule;
	private NoScrollViewPager viewPager_personal_center_pager;
	private Activity mActivity;
	private LinearLayout ib_personal_left;
	private LinearLayout ib_personal_right;
	/**
	 * Index of the page shown in the pager: 0 for the personal tab and 1 for the schedule tab.
	 * seleterPager keeps it in step with the pager, and onClick uses it to ignore taps on the
	 * active tab.
	 */
	private int selectItem = 0;
	private PersonalCenterAdapter maAdapter;
	private LinearLayout linearLayout_personalcenter_background;
	private TextView textView_personalcenter_personal;
	private TextView textView_personalcenter_schedule;
	private RelativeLayout relativeLayout_personalcenter_modifymydata;
	private LinearLayout linearLayout_personalcenter_qrcode;
	private TextView textView_personalcenter_userloc;
	private TextView textView_personalcenter_username;
	private SimpleDraweeView imageView_personalcenter_userimage;
	private ImageView imageView_personalcenter_usersex;
	private TextView textView_personalcenter_userage;
	private TextView textView_personalcenter_userheight;
	private TextView textView_personalcenter_userweight;
	private TextView textView_personalcenter_userleve;
	private LinearLayout linearLayout_personalcenter_userleve;
	private LoginUserInfo loginUserInfo;
	private LinearLayout linearLayout_personalcenter_layout;
	private UMImage shareImage;
	/**
	 * Badge backgrounds, one per band of levels. initData picks the index from the user's level
	 * number.
	 */
	private int [] imageList = new int[]{R.drawable.lv_background_01, R.drawable.lv_background_02, R.drawable.lv_background_03,
			R.drawable.lv_background_04, R.drawable.lv_background_05};//等级图片集

	/**
	 * Share controller used throughout this screen. initShare configures its platforms, order and
	 * content, and gotoShate opens it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_center);
		mActivity = this;
		// initUM must run before initShare because it creates shareImage, which initShare attaches
		// to every piece of share content.
		initUM();
		initView();
		initShare();
		getUserData();
	}

	private void initShare() {
		// Trims the share panel down to the kept platforms and fixes their display order.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.FACEBOOK,
				SHARE_MEDIA.FLICKR, SHARE_MEDIA.FOURSQUARE, SHARE_MEDIA.GENERIC, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
		//设置分享内容
		mController.setShareContent(getResources().getString(R.string.share_text));;
		mController.setShareMedia(shareImage);
		mController.getConfig().closeToast();//关闭提示条
		
		//设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(getResources().getString(R.string.share_text));
		weixinContent.setTargetUrl(UrlUtil.URL_SHARE);
		weixinContent.setShareImage(shareImage);
		mController.setShareMedia(weixinContent);

		//设置微信朋友圈：
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(getResources().getString(R.string.share_text));
		// Moments posts use the share text as the title as well as the body.
		circleMedia.setTitle(getResources().getString(R.string.share_text));
		circleMedia.setShareImage(shareImage);
		circleMedia.setTargetUrl(UrlUtil.URL_SHARE);
		mController.setShareMedia(circleMedia);

		//设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(getResources().getString(R.string.share_text));
		qqShareContent.setShareImage(shareImage);
		qqShareContent.setTargetUrl(UrlUtil.URL_SHARE);
		mController.setShareMedia(qqShareContent);

		
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(getResources().getString(R.string.share_text));
		qzone.setTargetUrl(UrlUtil.URL_SHARE);
		qzone.setShareImage(shareImage);
		mController.setShareMedia(qzone);
	}

	/**
	 * Registers the SSO handlers for WeChat chat, WeChat moments, QQ and QZone with the share SDK.
	 * The moments handler is the same class as the chat handler, flagged by setToCircle(true) to
	 * post to moments instead.
	 */
	private void initUM() {
		shareImage = new UMImage(mActivity, R.drawable.share_logo);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.showCompressToast(false);
		// 添加QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		//添加QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		viewPager_personal_center_pager = (NoScrollViewPager) findViewById(R.id.viewPager_personal_center_pager);
		linearLayout_personalcenter_personal = (LinearLayout) findViewById(R.id.linearLayout_personalcenter_personal);
		linearLayout_personalcenter_schedule = (LinearLayout) findViewById(R.id.linearLayout_personalcenter_schedule);
		linearLayout_personalcenter_background = (LinearLayout) findViewById(R.id.linearLayout_personalcenter_background);
		linearLayout_personalcenter_qrcode = (LinearLayout) findViewById(R.id.linearLayout_personalcenter_qrcode);
		relativeLayout_personalcenter_modifymydata = (RelativeLayout) findViewById(R.id.relativeLayout_personalcenter_modifymydata);
		linearLayout_personalcenter_layout = (LinearLayout) findViewById(R.id.linearLayout_personalcenter_layout);
		// The profile block stays hidden until initData has filled it, so empty fields never flash
		// on screen.
		linearLayout_personalcenter_layout.setVisibility(View.GONE);
		linearLayout_personalcenter_userleve = (LinearLayout) findViewById(R.id.linearLayout_personalcenter_userleve);
		ib_personal_left = (LinearLayout) findViewById(R.id.ib_personal_left);
		ib_personal_right = (LinearLayout) findViewById(R.id.ib_personal_right);
		textView_personalcenter_personal = (TextView) findViewById(R.id.textView_personalcenter_personal);
		textView_personalcenter_schedule = (TextView) findViewById(R.id.textView_personalcenter_schedule);
		textView_personalcenter_userloc = (TextView) findViewById(R.id.textView_personalcenter_userloc);
		textView_personalcenter_username = (TextView) findViewById(R.id.textView_personalcenter_username);
		textView_personalcenter_userage = (TextView) findViewById(R.id.textView_personalcenter_userage);
		textView_personalcenter_userheight = (TextView) findViewById(R.id.textView_personalcenter_userheight);
		textView_personalcenter_userweight = (TextView) findViewById(R.id.textView_personalcenter_userweight);
		textView_personalcenter_userleve = (TextView) findViewById(R.id.textView_personalcenter_userleve);
		imageView_personalcenter_userimage = (SimpleDraweeView) findViewById(R.id.imageView_personalcenter_userimage);
		imageView_personalcenter_usersex = (ImageView) findViewById(R.id.imageView_personalcenter_usersex);
		maAdapter = new PersonalCenterAdapter(getSupportFragmentManager(), mActivity);
		viewPager_personal_center_pager.setAdapter(maAdapter);
		// Starts on page 0 without animation. setNoScroll(true) blocks swiping, leaving the tabs
		// as the only way to change pages.
		viewPager_personal_center_pager.setCurrentItem(selectItem, false);
		viewPager_personal_center_pager.setNoScroll(true);
		linearLayout_personalcenter_personal.setOnClickListener(this);
		linearLayout_personalcenter_schedule.setOnClickListener(this);
		relativeLayout_personalcenter_modifymydata.setOnClickListener(this);
		linearLayout_personalcenter_qrcode.setOnClickListener(this);
		linearLayout_personalcenter_userleve.setOnClickListener(this);
		ib_personal_left.setOnClickListener(this);
		ib_personal_right.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so data saved by the edit screen or by the mine_info
		// response shows up here.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Re-read from the database each time rather than kept from onCreate, so it reflects the
		// latest saved copy.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		imageView_personalcenter_userimage.setImageURI(Uri.parse(loginUserInfo.getLogo()));;
		// Only the value "1" gets the male icon. Any other value, including "2", shows the female
		// icon.
		if (loginUserInfo.getSex().equals("1")) {
			imageView_personalcenter_usersex.setImageResource(R.drawable.personalpower_head_man);
		} else {
			imageView_personalcenter_usersex.setImageResource(R.drawable.personalpower_head_woman);
		}
		textView_personalcenter_userloc.setText(loginUserInfo.getCity());
		textView_personalcenter_username.setText(loginUserInfo.getNickname());
		textView_personalcenter_userage.setText(loginUserInfo.getAge());
		textView_personalcenter_userheight.setText(loginUserInfo.getHeight());
		textView_personalcenter_userweight.setText(loginUserInfo.getWeight());
		// Levels map to badge indices in bands: 1–9 gives 0, 10–19 gives 1, 20–29 gives 2, 30–39
		// gives 3 and 40–50 gives 4. For example, level 27 gives index 2. Levels outside 1–50
		// match no branch and keep index 0.
		int postion = 0;
		int levele = Integer.parseInt(loginUserInfo.getLevel());
		if (levele >=1 && levele <= 9) {
			postion = 0;
		} else if (levele >=10 && levele <= 19) {
			postion = 1;
		} else if (levele >=20 && levele <= 29) {
			postion = 2;
		} else if (levele >=30 && levele <= 39) {
			postion = 3;
		} else if (levele >=40 && levele <= 50) {
			postion = 4;
		}
		linearLayout_personalcenter_userleve.setBackgroundResource(imageList[postion]);
		// Shows the stored level string as received, for example "Lv 27".
		textView_personalcenter_userleve.setText("Lv " + loginUserInfo.getLevel());
		linearLayout_personalcenter_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_personal_left:
			finish();
			break;
		case R.id.ib_personal_right:
			gotoShate();
			break;
		case R.id.linearLayout_personalcenter_userleve:
			gotoWebActivity();
			break;
		case R.id.linearLayout_personalcenter_qrcode:
			gotoZxCodeActivity();
			break;
		case R.id.relativeLayout_personalcenter_modifymydata:
			gotoUpdateUserInfoActivity();
			break;
		case R.id.linearLayout_personalcenter_personal:
			// A tap on the tab that is already active does nothing. Otherwise the page is switched
			// and the tab background and text colours are swapped so the selected label turns
			// white.
			if (selectItem != 0) {
				seleterPager(0);
				linearLayout_personalcenter_background
				.setBackgroundResource(R.drawable.personalpower_tab_right);
				textView_personalcenter_personal.setTextColor(getResources()
						.getColor(R.color.white));
				textView_personalcenter_schedule.setTextColor(getResources()
						.getColor(R.color.act_text_colors));
			}

			break;
		case R.id.linearLayout_personalcenter_schedule:
			if (selectItem != 1) {
				seleterPager(1);
				linearLayout_personalcenter_background
				.setBackgroundResource(R.drawable.personalpower_tab_left);
				textView_personalcenter_personal.setTextColor(getResources()
						.getColor(R.color.act_text_colors));
				textView_personalcenter_schedule.setTextColor(getResources()
						.getColor(R.color.white));
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * 去等级详情
	 */
	private void gotoWebActivity() {
		// WebActivity receives its page title and address through the "title" and "url" extras.
		Intent intent = new Intent(mActivity, WebActivity.class);
		intent.putExtra("title", getResources().getString(R.string.intent_title_dengji));
		intent.putExtra("url", UrlUtil.URL_LEVEL);
		startActivity(intent);
	}

	/**
	 * 去修改资料
	 */
	private void gotoUpdateUserInfoActivity() {
		Intent intent = new Intent(mActivity, UpdateUserInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 二维码页面
	 */
	private void gotoZxCodeActivity() {
		Intent intent = new Intent(mActivity, ZxCodeActivity.class);
		// Passes the whole profile as string extras so the QR screen needs no lookup. This
		// includes the comma-joined attribute list built by the mine_info response.
		intent.putExtra("nickname", loginUserInfo.getNickname());
		intent.putExtra("user_id", loginUserInfo.getUser_guid());
		intent.putExtra("user_logo", loginUserInfo.getLogo());
		intent.putExtra("user_sex", loginUserInfo.getSex());
		intent.putExtra("user_age", loginUserInfo.getAge());
		intent.putExtra("user_height", loginUserInfo.getHeight());
		intent.putExtra("user_weight", loginUserInfo.getWeight());
		intent.putExtra("user_city", loginUserInfo.getCity());
		intent.putExtra("user_level", loginUserInfo.getLevel());
		intent.putExtra("user_tags", loginUserInfo.getUser_tags());
		intent.putExtra("user_attack", loginUserInfo.getUser_attack());
		startActivity(intent);
	}

	private void gotoShate() {
		// Opens the share panel configured in initShare.
		mController.openShare(mActivity, false);
	}

	/**
	 * Only records the index and jumps to that page without animation. Tab colours are set by the
	 * caller in onClick.
	 */
	private void seleterPager(int arg) {
		selectItem = arg;
		viewPager_personal_center_pager.setCurrentItem(arg, false);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserData() {
	// The stored record is read here only for the user guid. The request uses the same
	// timestamp-then-guid token scheme as the profile update.
	LoginUserInfo userInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();// 拿到登陆用户数据
	HashMap<String, Object> hashMap = new HashMap<String, Object>();
	hashMap.put("actioncode", "mine_info");
	hashMap.put("user_guid", userInfo.getUser_guid());
	String timeStamp = Tool.getTimeStamp();//获取时间戳
	hashMap.put("timestamp", timeStamp);//时间戳；
	String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);//获取时间戳加密串
	hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,
			userInfo.getUser_guid()));//通过时间戳加密串获得具体加密串
	VolleyQueue.getInstance(mActivity).onRequestPostObject(hashMap, UrlUtil.URL_MINEINFORMATION,
			myDataResponseListener, myDataErrorListener);
	}
	
	/**
	 * On success, copies the fields of the first element in the data array into the stored record
	 * one by one and saves it. The views are not refreshed here, so the new values appear at the
	 * next onResume.
	 */
	Response.Listener<JSONObject> myDataResponseListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper responseHelper = new ResponseHelper(response);
			if (responseHelper.isResponseOK()) {
				try {
					JSONObject jsonObject = responseHelper.getDataJsonArray().getJSONObject(0);
					// Re-reads the stored record instead of using the loginUserInfo field, so the
					// copy that gets saved is the current one from the database.
					LoginUserInfo userInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
					userInfo.setNickname(jsonObject.getString("nickname"));
					userInfo.setSex(jsonObject.getString("sex"));
					userInfo.setCity(jsonObject.getString("city"));
					userInfo.setLogo(jsonObject.getString("logo"));
					userInfo.setLevel(jsonObject.getString("level"));
					userInfo.setHeight(jsonObject.getString("height"));
					userInfo.setWeight(jsonObject.getString("weight"));
					userInfo.setBorn_date(jsonObject.getString("born_date"));
					userInfo.setAge(jsonObject.getString("age"));
					userInfo.setUser_tags(jsonObject.getString("user_tags"));
					// Attributes come from the first sport entry of the first user_attribute
					// entry. The six values are joined in the order atk, def, in, out, pow, tec,
					// for example "60,55,70,40,65,50".
					JSONObject sport_obj = jsonObject.getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
					userInfo.setUser_attack(sport_obj.getString("attr_atk") + "," +
											sport_obj.getString("attr_def") + "," +
											sport_obj.getString("attr_in") + "," +
											sport_obj.getString("attr_out") + "," +
											sport_obj.getString("attr_pow") + "," +
											sport_obj.getString("attr_tec"));
					LoginUserInfoDataBase.getInstance(mActivity).update(userInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowError(responseHelper.getErrorCode(), responseHelper.getErrorMessage());
			}
		}
	};
	/**
	 * Transport failures carry no server error code, so an empty code is passed along with
	 * Volley's message.
	 */
	Response.ErrorListener myDataErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.getMessage());
		}
	};
}
