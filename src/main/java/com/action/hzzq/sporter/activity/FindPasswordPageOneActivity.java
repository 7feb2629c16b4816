/*
 * First step of password recovery. It checks an 11-digit mobile number and asks the settings
 * endpoint to send a verification code. On success it opens FindPasswordPageTwoActivity with the
 * number in the "phone" extra and closes itself. A loading popup is built once in onCreate, shown
 * just before the request is queued and dismissed by whichever listener fires. The number is kept
 * in a field because the success listener reads it after the request returns.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordPageOneActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_findpasswordpageone_left;
    private EditText editText_findpasswordpageone_phone;
    private Button button_findpasswordpageone_confirm;
    private Activity mActivity;
    /**
     * Set in getVerifyCode and read later by the success listener, so it holds the number that was
     * actually sent.
     */
    private String phoneNumber;
    private LoadingDialog loadingGifDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_password_page_one);
        mActivity = this;
        initView();
        initLoadingView();
    }

    /**
     * Must run after mActivity is set, because its layout inflater builds the popup view.
     */
    private void initLoadingView() {
        View popupView = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(popupView, mActivity);
    }

    private void initView() {
        ib_findpasswordpageone_left = (LinearLayout) findViewById(R.id.ib_findpasswordpageone_left);
        editText_findpasswordpageone_phone = (EditText) findViewById(R.id.editText_findpasswordpageone_phone);
        button_findpasswordpageone_confirm = (Button) findViewById(R.id.button_findpasswordpageone_confirm);

        ib_findpasswordpageone_left.setOnClickListener(this);
        button_findpasswordpageone_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_findpasswordpageone_left:
                finish();
                break;
            case R.id.button_findpasswordpageone_confirm:
                keyboardForces();
                getVerifyCode();
                break;
            default:
                break;
        }
    }

    private void getVerifyCode() {
        // Accepts 11 digits that start with 13, 14, 17 or 18 plus any digit, or with 15 plus any
        // digit except 4, followed by eight more digits. Example: 13812345678 matches, while
        // 15412345678 and any 10-digit number do not.
        Pattern pv = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        phoneNumber = editText_findpasswordpageone_phone.getText().toString();
        Matcher mv = pv.matcher(phoneNumber);
        if (!mv.matches()) {
            Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
        } else {
            // Shown only once the number is valid, so the invalid-number path never leaves a popup
            // to dismiss.
            loadingGifDialog.showAtLocation(button_findpasswordpageone_confirm, Gravity.CENTER, 0, 0);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("actioncode", "send_verification_code");
            hashMap.put("phonenumber", phoneNumber);
            hashMap.put("is_reg", "0");

            String timeStamp = Tool.getTimeStamp();
            hashMap.put("timestamp",timeStamp);
            String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
            // This token is built with getToken from the timestamp token and the phone number, not
            // from a user GUID.
            hashMap.put("token", MessageTokenEncode.getToken(tokenString,phoneNumber));
            VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_SETTING,getVerifyCodeResponseListener,getVerifyCodeErrorListener);
        }
    }

    Response.Listener<JSONObject> getVerifyCodeResponseListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // Dismissed before the result is checked, so the popup closes on both success and a
            // server-reported failure.
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                try {
                    // Throws when the response has no "data" array, which skips moving on
                    rh.getMessage().getJSONArray("data");
                    Toast.makeText(mActivity, R.string.tip_verify_code_get_success, Toast.LENGTH_LONG).show();
                    Intent i = new Intent(mActivity,FindPasswordPageTwoActivity.class);
                    i.putExtra("phone", phoneNumber);
                    startActivity(i);
                    // Finishing here takes this step off the back stack, so going back from the
                    // next screen skips it.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {

                ShowError(rh.getErrorCode(),rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener getVerifyCodeErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            // An empty code is passed because a transport error carries no server code.
            ShowError("",error.getMessage());
        }
    };

}
