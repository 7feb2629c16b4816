/*
 * Drives phone-number sign-up in three chained server calls: request an SMS code, register, then
 * log in and fetch the profile. Each request is a timestamped POST with a token built from the
 * timestamp and the phone number (or the user guid), and each answer arrives in a paired
 * success/error listener that starts the next step. The phone number and password entered in
 * register() are kept in fields so that login() can reuse them after registration succeeds. The
 * loginUserInfo record is created by the login listener and then filled in by the profile
 * listener, so getUserData() only works after login has succeeded. A content observer on the SMS
 * store copies a matching four-character code into the code field, and a Timer posts a 30-second
 * countdown to the main-thread handler.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Md5Util;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.PhoneInfo;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	
	private EditText editText_registe_phoneNumber;//手机号码输入框
	private EditText editText_registe_password;//密码输入框
	private EditText editText_register_verify;//验证码输入框
	private TextView textView_register_verify_title;//显示倒计时的按钮
	private TextView textView_register_officialstatement;//官方免责申明
	private LinearLayout linearLayout_register_verify_title;//获取验证码的布局
	private Button button_register_enter;//注册按钮
	private LinearLayout ib_register_left;//返回按钮
	private Activity mActivity;//该Activity
	private LoadingDialog loadingGifDialog;//设置等待页面
	/**
	 * Set true only by a successful code request and never cleared afterwards, so one code request
	 * unlocks register() for the rest of this activity's life.
	 */
	private boolean hasVerifyCode = false;//是否有验证码
	private LoginUserInfo loginUserInfo;//安卓内部存储对象
	private LocalBroadcastManager mLocalBroadcastManager;//广播管理者
	/**
	 * Base URI of the platform SMS provider, used both to register the observer and to query
	 * messages.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the SMS observer lives exactly as
	 * long as the activity.
	 */
	private SmsObserver smsObserver;
	
	/**
	 * Holds the current countdown timer so that startCount() can cancel an earlier one before
	 * starting a new one.
	 */
	private Timer timer;
	/**
	 * Filled by getVerifyCode() and again by register(), and read later by login() and the login
	 * listener, so it must hold the number that was actually registered.
	 */
	private String phoneNumber;
	private String verifyCode;
	/**
	 * Kept as plain text so that login() can hash it again with MD5, the same way register() did,
	 * after the register call returns.
	 */
	private String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		mActivity = this;
		smsObserver = new SmsObserver(mActivity, smsHandler);
		getContentResolver().registerContentObserver(SMS_INBOX, true,smsObserver);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
		initView();
		initLoadingView();
	}
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
	private void initLoadingView() {//初始化等待页面
		View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
		loadingGifDialog = new LoadingDialog(view, mActivity);
	}
	private void initView() {//初始化控件
		ib_register_left = (LinearLayout) findViewById(R.id.ib_register_left);

        linearLayout_register_verify_title = (LinearLayout) findViewById(R.id.linearLayout_register_verify_title);
        // The countdown row stays hidden until a valid number is entered and a code is requested.
        linearLayout_register_verify_title.setVisibility(View.GONE);

		editText_registe_phoneNumber = (EditText) findViewById(R.id.editText_registe_phoneNumber);
        editText_registe_password = (EditText) findViewById(R.id.editText_registe_password);
        editText_register_verify = (EditText)findViewById(R.id.editText_register_verify);
        
        textView_register_verify_title = (TextView) findViewById(R.id.textView_register_verify_title);
        textView_register_officialstatement = (TextView)findViewById(R.id.textView_register_officialstatement);
        button_register_enter = (Button) findViewById(R.id.button_register_enter);

        ib_register_left.setOnClickListener(this);
        textView_register_verify_title.setOnClickListener(this);
        textView_register_officialstatement.setOnClickListener(this);
        button_register_enter.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_register_left:
			finish();
			break;
		case R.id.textView_register_verify_title:
			keyboardForces();
			getVerifyCode();
			break;
		case R.id.button_register_enter:
			keyboardForces();
			register();
			break;
		case R.id.textView_register_officialstatement:
			gotoWebActivity();
			break;
		default:
			break;
		}
       
	}
	/**
	 * 打开web管理者
	 */
	private void gotoWebActivity() {
		Intent intent = new Intent(mActivity,WebActivity.class);
		intent.putExtra("title", getResources().getString(R.string.intent_title_yinsishengming));
		intent.putExtra("url", UrlUtil.URL_YINSISHENGMING);
		startActivity(intent);
	}
	/**
	 * 验证用户输入的手机号码是否正确
	 * @param phoneNumber 用户自己输入的手机号码
	 * @return 返回验证是否正确
	 */
	private boolean hasPhoneNumber(String phoneNumber) {// 验证手机号
		// Accepts exactly 11 digits whose first three are 13x, 14x, 15x other than 154, 17x or
		// 18x; for example 13812345678 matches, while 15412345678 and 1381234567 (only 10 digits)
		// do not.
		Pattern pv = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher mv = pv.matcher(phoneNumber);
		return mv.matches();
	}
	/**
	 * 获取验证码(准备参数 -> 设置等待的页面 -> 网络请求 -> 监听结果(成功/失败/错误信息))
	 */
	private void getVerifyCode() {
		phoneNumber = editText_registe_phoneNumber.getText().toString();
		if (!hasPhoneNumber(phoneNumber)) {
			Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
		} else {
	        // The row is shown before the reply arrives and is hidden again by either listener if
	        // the request fails.
	        linearLayout_register_verify_title.setVisibility(View.VISIBLE);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("actioncode", "send_verification_code");
			hashMap.put("phonenumber", phoneNumber);
			// Tells the server that this code is for registration.
			hashMap.put("is_reg", "1");//1注册
			String timeStamp = Tool.getTimeStamp();
			hashMap.put("timestamp", timeStamp);
			String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
			hashMap.put("token", MessageTokenEncode.getToken(tokenString, phoneNumber));
			VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_SETTING, getVerifyCodeResponseListener, getVerifyCodeErrorListener);
		}
	}
	Response.Listener<JSONObject> getVerifyCodeResponseListener = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				hasVerifyCode = true;
                // The countdown only starts after the server confirms the code was sent.
                startCount();
                Toast.makeText(mActivity,R.string.tip_verify_code_get_success, Toast.LENGTH_LONG).show();;
			}else{
				//获取验证码失败
		        linearLayout_register_verify_title.setVisibility(View.GONE);
	    		ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	Response.ErrorListener getVerifyCodeErrorListener = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			linearLayout_register_verify_title.setVisibility(View.GONE);
    		ShowError("",error.getMessage());
		}
	};
	
	/**
	 * Read and decremented on the Timer's background thread, and its value reaches the UI only as
	 * the message number.
	 */
	int countdown = 30;
	/**
	 * Created on the main thread, so handleMessage updates the views there even though the Timer
	 * thread sends the messages.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A value of 0 ends the countdown: the row is hidden, the label is reset and the timer
			// is cancelled.
			if (msg.what==0) {
				linearLayout_register_verify_title.setVisibility(View.GONE);
		        textView_register_verify_title.setText(R.string.FindPasswordActivity_button_findpassword_verify);
		        timer.cancel();
			}else{
		        // For msg.what 25, for example, the label becomes the wait text followed by 25.
		        textView_register_verify_title.setText(getString(R.string.RegisterActivity_button_register_verify_wait)+String.valueOf(msg.what));
			}
			
		}
	};
	/**
	 * 开始计时
	 */
	public void startCount() {
		if (timer != null) {
			timer.cancel();
		}
		countdown = 30;
		timer = new Timer();
		// No initial delay and a 1000 ms period, so messages 30, 29, …, 0 arrive about once a
		// second, and the 0 arrives roughly 30 seconds after the start.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(countdown--);
			}
		}, 0, 1000);
	}
	private void register() {
		phoneNumber = editText_registe_phoneNumber.getText().toString();
		verifyCode = editText_register_verify.getText().toString();
		password = editText_registe_password.getText().toString();
		// Checks run in this order and only the first failure is shown: a code was requested, the
		// number is valid, the password has at least 6 characters, and the code has exactly 4
		// characters.
		if (!hasVerifyCode){
			Toast.makeText(mActivity, R.string.tip_get_verification_code,Toast.LENGTH_LONG).show();
		}else if (!hasPhoneNumber(phoneNumber)) {
			Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
        }else if (password.length()<6) {
            Toast.makeText(mActivity,R.string.tip_the_password_wrong_length,Toast.LENGTH_LONG).show();
        }else if (verifyCode.length()!=4) {
            Toast.makeText(mActivity,R.string.tip_get_verification_code_length,Toast.LENGTH_LONG).show();
        }else{
	  		// The loading popup stays up across the whole register, login and profile chain, and
	  		// each failure branch dismisses it.
	  		loadingGifDialog.showAtLocation(button_register_enter, Gravity.CENTER, 0, 0);
			// Starts from the device-information map and then adds the registration fields to it.
			HashMap<String, Object> hashMap = PhoneInfo.phoneInfoHashMap(mActivity);
			hashMap.put("actioncode", "register");
			hashMap.put("phonenumber", phoneNumber);
			hashMap.put("verificationcode", verifyCode);
			// Only the MD5 digest of the password is sent, here and in login().
			String passwordString = Md5Util.getMD5(password);
			hashMap.put("password", passwordString);
			hashMap.put("timezone", "");
			String time = Tool.getTimeStamp();
			hashMap.put("timestamp", time);
			hashMap.put("city", "全国");
			String tokenString = MessageTokenEncode.getTimeStampToken(time);
			hashMap.put("token", MessageTokenEncode.getToken(tokenString, phoneNumber));
			VolleyQueue.getInstance(mActivity).onRequestPostObject(hashMap, UrlUtil.URL_USER, createResponseListener, errorListener); 
        }
	}
	Response.Listener<JSONObject> createResponseListener = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);		
			if (rh.isResponseOK()) {
				// A successful registration goes straight on to login with the same number and
				// password, so the loading popup stays up.
				login();
			}else {
				if (loadingGifDialog!=null&&loadingGifDialog.isShowing()) {
					loadingGifDialog.dismiss();
				}
				ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("",error.getMessage());
			if (loadingGifDialog!=null&&loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};
	/**
	 * Has no message handling of its own and is only passed to the SMS observer, so onChange is
	 * delivered on the main thread where it was created.
	 */
	public Handler smsHandler = new Handler(){
	};
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		// This prefix is 11 characters long, which is what the substring(0, 11) and substring(11,
		// 15) calls below rely on.
		String bobyKey ="【体育课】您的验证码是";
	    String[] projection = new String[] { "address,person,body,date" };
	    // Keeps only bodies that begin with the prefix and that were received in the last ten
	    // minutes (10 × 60 × 1000 ms before now).
	    String where = " body like '"+ bobyKey+"%"
		+ "' and date >  "
		+ (System.currentTimeMillis() - 10 * 60 * 1000);
	    // Sorted newest first, so the one row read below is the most recent matching message.
	    Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
	    if (null == cur)
	            return;
	    if (cur.moveToNext()) {
	    	String number = cur.getString(cur.getColumnIndex("address"));//手机号
	    	String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
	    	String body = cur.getString(cur.getColumnIndex("body"));    //短信内容
	    	String date = cur.getString(cur.getColumnIndex("date"));//接收短信时间
	            //这里我是要获取自己短信服务号码中的验证码～~
	        Log.d("RegisterActivity.getSmsFromPhone:", "发送人："+number + "接受时间："+date);
			String subString = body.substring(0, 11);
			if (subString.equals(bobyKey)) {
				// Takes the four characters right after the prefix, which fits the exactly-four
				// check in register().
				String verifycode = body.substring(11, 15);
		        editText_register_verify.setText(verifycode);
				Log.d("RegisterActivity.getSmsFromPhone:", "自动填充验证码");
			}
	    }
	    cur.close();
	}
	class SmsObserver extends ContentObserver {
	  public SmsObserver(Context context, Handler handler) {
	    super(handler);
	  }
	  @Override
	  public void onChange(boolean selfChange) {
	    super.onChange(selfChange);
	    getSmsFromPhone();
	  }
	}
	
	Response.Listener<JSONObject> loginResponseListener = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				try {
					// Only the first element of the data array is used.
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					loginUserInfo = new LoginUserInfo();
					//插入数据
					loginUserInfo.setUser_guid(jo.getString("user_guid"));
					loginUserInfo.setUser_role(jo.getString("user_role"));
					// Stores the push client id that is current at the moment login succeeds.
					loginUserInfo.setGetui_clientid(PushManager.getInstance().getClientid(mActivity));
					loginUserInfo.setPhonenumber(phoneNumber);
					loginUserInfo.setAdd_timestamp(Tool.getTime());
					// The record is saved here with its login fields, and myDataResponseListener
					// later updates the same object with the profile.
					LoginUserInfoDataBase.getInstance(mActivity).add(loginUserInfo);
					// Must run after loginUserInfo has been assigned, because getUserData() reads
					// its user guid.
					getUserData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				if (loadingGifDialog!=null&&loadingGifDialog.isShowing()) {
					loadingGifDialog.dismiss();
				}
				Toast.makeText(mActivity, rh.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};
	Response.ErrorListener loginErrorListener = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("", error.toString());
			if (loadingGifDialog!=null&&loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};
	/**
	 * Sends the same hashed password and phone number that were registered, along with the push
	 * client id.
	 */
	private void login() {
		String getui_clientid = PushManager.getInstance().getClientid(mActivity);
		String passwordString = Md5Util.getMD5(password);
		HashMap<String, Object> infoMap = new HashMap<String, Object>();
		infoMap.put("actioncode", "login");
		infoMap.put("getui_clientid", getui_clientid);
		infoMap.put("phonenumber", phoneNumber);
		infoMap.put("password", passwordString);
		String timeStamp = Tool.getTimeStamp();
		infoMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		infoMap.put("token", MessageTokenEncode.getToken(tokenString, phoneNumber));
		VolleyQueue.getInstance(mActivity).onRequestPostObject(infoMap, UrlUtil.URL_USER, loginResponseListener, loginErrorListener);
	}
	Response.Listener<JSONObject> myDataResponseListener = new Response.Listener<JSONObject>(){
		@Override
		public void onResponse(JSONObject response) {
			ResponseHelper rh = new ResponseHelper(response);
			//取消对话框
			if (loadingGifDialog!=null&&loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
			if (rh.isResponseOK()) {
				try {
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
					// Reads the first sport entry inside the first user_attribute element.
					JSONObject sport_obj = jo.getJSONArray("user_attribute").getJSONObject(0).getJSONArray("sport").getJSONObject(0);
					// Joins six attributes in a fixed order (atk, def, in, out, pow, tec); for
					// example the values 5, 3, 4, 2, 6 and 7 are stored as "5,3,4,2,6,7".
					loginUserInfo.setUser_attack(sport_obj.getString("attr_atk")+","+sport_obj.getString("attr_def")+","+sport_obj.getString("attr_in")+","+sport_obj.getString("attr_out")+","+sport_obj.getString("attr_pow")+","+sport_obj.getString("attr_tec"));
					LoginUserInfoDataBase.getInstance(mActivity).update(loginUserInfo);
					/*
					 * 更新数据/结束登陆界面
					 */
					Intent intent1 = new Intent();
					// Local broadcasts stay within this app; the first asks other screens to
					// refresh and the second asks the login screen to close.
					intent1.setAction("com.action.hzzq.UPDATE_FRAGMENT");
					mLocalBroadcastManager.sendBroadcast(intent1);

					Intent intent2 = new Intent();
					intent2.setAction("com.action.hzzq.DELETE_LOGIN_VIEW_ACTIVITY");
					mLocalBroadcastManager.sendBroadcast(intent2);
					
					// Both buttons finish this activity, and only the positive one first opens the
					// profile-completion page.
					DialogHelper dh = new DialogHelper(mActivity);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							//跳转到完善个人资料的页面
							Intent intent = new Intent(mActivity,PerfectInformationPageOneActivity.class);
							startActivity(intent);
							dialog.cancel();
							finish();
						}
                    });
					dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
                    });
					dh.show(getResources().getString(R.string.dialog_perfect_personal_data_text));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
	    		ShowError(rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};
	Response.ErrorListener myDataErrorListener = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			ShowError("",error.getMessage());
			if (loadingGifDialog!=null&&loadingGifDialog.isShowing()) {
				loadingGifDialog.dismiss();
			}
		}
	};
	private void getUserData() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("actioncode", "mine_info");
		hashMap.put("user_guid", loginUserInfo.getUser_guid());
		String timeStamp = Tool.getTimeStamp();
		hashMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		// This token is built from the user guid, not from the phone number as in the earlier
		// requests.
		hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(mActivity).onRequestPostObject(hashMap, UrlUtil.URL_MINEINFORMATION, myDataResponseListener, myDataErrorListener);		
    }
	
}
