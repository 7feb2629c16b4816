/*
 * Second step of profile completion: the user taps male or female, and that choice is written to
 * the locally stored login record. The whole profile is then posted to the server, and a
 * successful reply opens the third step. The record is loaded once in onCreate and shared by
 * selectGender, upData and the response listener. The loading popup must exist before any gender
 * tap, which onCreate ensures by calling initLoadingView. The right button skips ahead to step
 * three without saving anything.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 完善资料第二页
 * 
 */
public class PerfectInformationPageTwoActivity extends BaseActivity implements
		View.OnClickListener {
	private Activity mActivity;
	private LinearLayout ib_perfectinformationpagetwo_left;
	private LinearLayout ib_perfectinformationpagetwo_right;
	private LinearLayout linearLayout_perfectinformationpagetwo_male;
	private LinearLayout linearLayout_perfectinformationpagetwo_female;
	/**
	 * Loaded once in onCreate. Whatever selectGender saves into it is exactly what upData reads
	 * when it builds the request.
	 */
	private LoginUserInfo loginUserInfo;
	private LoadingDialog loadingGifDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_perfect_information_page_two);
		mActivity = this;
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity)
				.getUserInfo();
		initView();
		initLoadingView();
	}

	/**
	 * Builds the waiting popup from its own layout. selectGender shows it, and either network
	 * listener dismisses it.
	 */
	private void initLoadingView() {
		View convertView = mActivity.getLayoutInflater().inflate(
				R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(convertView, mActivity);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		ib_perfectinformationpagetwo_left = (LinearLayout) findViewById(R.id.ib_perfectinformationpagetwo_left);
		ib_perfectinformationpagetwo_right = (LinearLayout) findViewById(R.id.ib_perfectinformationpagetwo_right);
		linearLayout_perfectinformationpagetwo_male = (LinearLayout) findViewById(R.id.linearLayout_perfectinformationpagetwo_male);
		linearLayout_perfectinformationpagetwo_female = (LinearLayout) findViewById(R.id.linearLayout_perfectinformationpagetwo_female);
		ib_perfectinformationpagetwo_left.setOnClickListener(this);
		ib_perfectinformationpagetwo_right.setOnClickListener(this);
		linearLayout_perfectinformationpagetwo_male.setOnClickListener(this);
		linearLayout_perfectinformationpagetwo_female.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_perfectinformationpagetwo_left:
			finish();
			break;
		case R.id.ib_perfectinformationpagetwo_right:
			gotoPerfectInformationPageThreeActivity();
			break;
		case R.id.linearLayout_perfectinformationpagetwo_male:
			// Gender codes are "1" for the male row and "2" for the female row. The personal
			// center later shows the male icon only for "1".
			selectGender("1");
			break;
		case R.id.linearLayout_perfectinformationpagetwo_female:
			selectGender("2");
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转下一页完善资料
	 */
	private void gotoPerfectInformationPageThreeActivity() {
		Intent intent = new Intent(mActivity,
				PerfectInformationPageThreeActivity.class);
		// This screen finishes right after starting the next one, so pressing back on step three
		// does not return here.
		startActivity(intent);
		finish();
	}

	/**
	 * 选择性别
	 * 
	 * @param gender
	 */
	private void selectGender(String gender) {
		// The local record is saved before the upload, so it keeps the chosen sex even if the
		// request later fails.
		loginUserInfo.setSex(gender);
		LoginUserInfoDataBase.getInstance(mActivity).update(loginUserInfo);
		// The popup is anchored to the male row whichever gender was tapped.
		loadingGifDialog.showAtLocation(linearLayout_perfectinformationpagetwo_male, Gravity.CENTER, 0, 0);
		upData();
	}
	

	/**
	 * Always dismisses the popup first. It moves on to step three only when the server reports
	 * success; otherwise it shows the server's error code and message and stays on this page so
	 * the user can tap again.
	 */
	Response.Listener<JSONObject> upDataResponseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
			if (rh.isResponseOK()) {
				gotoPerfectInformationPageThreeActivity();
			} else {
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	/**
	 * Transport failures carry no server error code, so an empty code is passed along with
	 * Volley's message.
	 */
	Response.ErrorListener upDataErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
			ShowError("", error.getMessage());
		}
	};

	/**
	 * 数据提交
	 */
	public void upData() {
		// Sends every profile field, not only sex, read from the record that was just saved.
		HashMap<String, String> upDataMap = new HashMap<String, String>();
		upDataMap.put("actioncode", "mine_update_info");
		upDataMap.put("user_guid", loginUserInfo.getUser_guid());
		upDataMap.put("nickname", loginUserInfo.getNickname());
		upDataMap.put("sex", loginUserInfo.getSex());
		upDataMap.put("born_date", loginUserInfo.getBorn_date());
		upDataMap.put("city", loginUserInfo.getCity());
		upDataMap.put("height", loginUserInfo.getHeight());
		upDataMap.put("weight", loginUserInfo.getWeight());
		String timeStamp = Tool.getTimeStamp();
		upDataMap.put("timestamp", timeStamp);//时间戳；
		// The token is built in two steps: first from the timestamp, then combined with the user
		// guid. Each request's token therefore depends on both values sent alongside it.
		String tokenString=MessageTokenEncode.getTimeStampToken(timeStamp);//获取时间戳加密串
		upDataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));//通过时间戳加密串获得具体加密串
		VolleyQueue.getInstance(mActivity).onRequestPost(upDataMap,
				UrlUtil.URL_MINEINFORMATION, upDataResponseListener,
				upDataErrorListener);
	}
}
