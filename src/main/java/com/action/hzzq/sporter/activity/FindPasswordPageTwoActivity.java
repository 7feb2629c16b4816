/*
 * Second step of password recovery: shows the phone number passed in the "phone" extra, takes a
 * verification code that is either typed or filled in from a matching SMS, and sends it to the
 * user endpoint with action "reset_password_check". A ContentObserver on the SMS provider,
 * registered in onCreate and removed in onDestroy, rereads the newest matching message whenever
 * the provider changes. Before sending, the activity derives its own expected password token from
 * the phone and code. The server's pwd_token must equal it before the user moves on to
 * FindPasswordPageThreeActivity with the same phone.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.util.Md5Util;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第二步activity
 *
 */
public class FindPasswordPageTwoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_findpasswordpagetwo_left;
    private TextView textView_findpasswordpagetwo_phommumber;
    private EditText editText_findpasswordpagetwo_verifycode;
    private Button button_findpasswordpagetwo_confirm;

    /**
     * Read from the "phone" extra in onCreate and used both in the request and in the local token,
     * so it stays null if the extra is absent.
     */
    private String phone;

    /**
     * Set anew on each confirm press in checkVerifycode and compared with the server's pwd_token
     * in the response listener.
     */
    private String mypwd_token;
    private Activity mActivity;

    private LoadingDialog loadingGifDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_password_page_two);
        mActivity = this;
        // smsHandler and SMS_INBOX are field initializers, so they are already set when onCreate
        // runs and the observer gets a real handler.
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
        }
        initView();
        initLoadingView();// 初始化加载页面
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the resolver would keep calling into
        // this activity after it is destroyed.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        // Built once and reused for every confirm press; checkVerifycode shows it and both Volley
        // listeners dismiss it.
        loadingGifDialog = new LoadingDialog(view, mActivity);
    }

    /**
     * 控件的初始化
     */
    private void initView() {
        ib_findpasswordpagetwo_left = (LinearLayout) findViewById(R.id.ib_findpasswordpagetwo_left);
        textView_findpasswordpagetwo_phommumber = (TextView) findViewById(R.id.textView_findpasswordpagetwo_phommumber);
        editText_findpasswordpagetwo_verifycode = (EditText) findViewById(R.id.editText_findpasswordpagetwo_verifycode);
        button_findpasswordpagetwo_confirm = (Button) findViewById(R.id.button_findpasswordpagetwo_confirm);
        textView_findpasswordpagetwo_phommumber.setText(phone);
        ib_findpasswordpagetwo_left.setOnClickListener(this);
        button_findpasswordpagetwo_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_findpasswordpagetwo_left:
                finish();
                break;
            case R.id.button_findpasswordpagetwo_confirm:
                keyboardForces();
                checkVerifycode();
                break;
            default:
                break;
        }
    }
//------------------接收短信-----------------------------

    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private SmsObserver smsObserver;

    /**
     * 短信数据库观察者
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            // Change callbacks are posted through the given handler, here smsHandler, so onChange
            // runs on the thread that created that handler.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every provider change, even an unrelated message, triggers a full query, and only
            // the newest match is used.
            getSmsFromPhone();
        }
    }

    /**
     * 读取短信内容
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String bobyKey = "【体育课】您的验证码是";
        String[] projection = new String[]{"address,person,body,date"};
        // With the current time at T ms, only rows whose body starts with bobyKey and whose date
        // is later than T - 600000 (ten minutes) match.
        String where = " body like '" + bobyKey + "%' and date >  "
                + (System.currentTimeMillis() - 10 * 60 * 1000);// 当前时间减10分钟
        // "date desc" puts the newest message first, so the single moveToNext below reads the
        // latest code.
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));// 手机号
            cur.getString(cur.getColumnIndex("person"));// 联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));// 短信内容
            String date = cur.getString(cur.getColumnIndex("date"));//接受时间
            Log.d("FindPasswordPageTwoActivity.getSmsFromPhone:", "发送人：" + number + "接受时间：" + date);
            // bobyKey is 11 characters long, so the first 11 characters of the body are compared
            // with it.
            String subString = body.substring(0, 11);

            if (subString.equals(bobyKey)) {
                // Takes the four characters right after the prefix; for a body of bobyKey +
                // "5821…", the field is filled with "5821".
                String verifycode = body.substring(11, 15);
                editText_findpasswordpagetwo_verifycode.setText(verifycode);
                Log.d("FindPasswordPageTwoActivity.getSmsFromPhone:", "自动填充验证码");
            }
        }
        // Reached whether or not a row matched.
        cur.close();
    }

    // * 异步消息处理，Handler
    public Handler smsHandler = new Handler() {

    };

    // * 校验验证码
    private void checkVerifycode() {

        String verifycode = editText_findpasswordpagetwo_verifycode.getText()
                .toString();
        // Empty input or input of fewer than four characters only shows the toast, and no request
        // is sent.
        if (!TextUtils.isEmpty(verifycode) && verifycode.length() >= 4) {//输入不为空且至少4位
            loadingGifDialog.showAtLocation(button_findpasswordpagetwo_confirm, Gravity.CENTER, 0, 0);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("actioncode", "reset_password_check");
            hashMap.put("phonenumber", phone);
            hashMap.put("verificationcode", verifycode);
            // The same timestamp goes into the request and into the token derivation, so both
            // sides can compute the same timeStampToken.
            String timestamp = Tool.getTimeStamp();
            hashMap.put("timestamp", timestamp);
            String timeStampToken = MessageTokenEncode
                    .getTimeStampToken(timestamp);
            hashMap.put("token", MessageTokenEncode.getToken(timeStampToken,
                    phone));
            //密码部分
            String pwd1 = phone.substring(4);//手机号的后7位
            String veri = verifycode.substring(0, 3);//验证码前三位
            // For phone "12345678901" and code "5821", pwd1 is "5678901" and veri is "582", so
            // mypwd_token = MD5(MD5("5678901582") + timeStampToken).
            mypwd_token = Md5Util.getMD5(Md5Util.getMD5(pwd1 + veri) + timeStampToken);
            VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,UrlUtil.URL_USER,
                    checkVerifycodeResponseListener,
                    checkVerifycodeErrorListener);
        } else {
            Toast.makeText(mActivity, R.string.tip_get_verification_code_length, Toast.LENGTH_LONG)
                    .show();
        }
    }

    Response.Listener<JSONObject> checkVerifycodeResponseListener
            = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            ResponseHelper rh = new ResponseHelper(response);
            // The dialog is closed before the result is checked, so it closes on success and on
            // server-side errors alike.
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                // 加载框正在显示就关闭
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                try {
                    // The token is expected in the first element of the "data" array; a missing
                    // key or an empty array raises JSONException, which is only printed.
                    JSONArray data = rh.getMessage().getJSONArray("data");
                    JSONObject jsonObject = data.getJSONObject(0);
                    String pwd_token_json = jsonObject.getString("pwd_token");
                    // If the tokens differ, no message is shown and the user stays on this page.
                    if (pwd_token_json.toString().equals(mypwd_token)) {
                        Toast.makeText(mActivity, "安全验证成功，请重设密码", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mActivity, FindPasswordPageThreeActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        // Finishing removes this step from the back stack, so Back from page three
                        // does not return here.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener checkVerifycodeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            // A network failure has no server error code, so an empty string is passed with
            // Volley's message.
            ShowError("", error.getMessage());

        }
    };
}
