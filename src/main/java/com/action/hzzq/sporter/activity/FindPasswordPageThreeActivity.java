/*
 * Final step of password recovery. It takes the phone number from the "phone" intent extra and
 * checks that the two password fields match and are at least six characters. It then posts the MD5
 * of the new password in a signed request to the user endpoint. A loading popup built in onCreate
 * is shown before the request and dismissed by both listeners. On success a toast shows and the
 * screen closes; on any error the screen stays open for another try.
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

import org.json.JSONObject;

public class FindPasswordPageThreeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_findpasswordpagethree_left;
    private EditText editText_findpasswordpagethree_newpass;
    private EditText editText_findpasswordpagethree_confirmpass;
    private Button button_findpasswordpagethree_confirm;
    private Activity mActivity;
    /**
     * Null if the launching intent lacks the extra, and it then goes into the map and to the token
     * builder as null.
     */
    private String phone;
    private LoadingDialog loadingGifDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_password_page_three);
        mActivity = this;
        Intent intent = this.getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
        }
        initView();
        initLoadingView();
    }

    private void initLoadingView() {
        View popupView = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(popupView, mActivity);
    }

    private void initView() {
        ib_findpasswordpagethree_left = (LinearLayout) findViewById(R.id.ib_findpasswordpagethree_left);
        editText_findpasswordpagethree_confirmpass = (EditText) findViewById(R.id.editText_findpasswordpagethree_confirmpass);
        editText_findpasswordpagethree_newpass = (EditText) findViewById(R.id.editText_findpasswordpagethree_newpass);
        button_findpasswordpagethree_confirm = (Button) findViewById(R.id.button_findpasswordpagethree_confirm);

        button_findpasswordpagethree_confirm.setOnClickListener(this);
        ib_findpasswordpagethree_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_findpasswordpagethree_left:
                finish();
                break;
            case R.id.button_findpasswordpagethree_confirm:
                keyboardForces();
                resetPassword();
                break;
            default:
                break;
        }
    }

    private void resetPassword() {
        String newPassword = editText_findpasswordpagethree_newpass.getText().toString();
        // Length counts UTF-16 chars: "abc123" passes with six, while "abc12" shows the toast and
        // stops before any request.
        if (newPassword.length() < 6) {
            Toast.makeText(mActivity, "密码长度必须6位以上！", Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmPassword = editText_findpasswordpagethree_confirmpass.getText().toString();
        // Checked on its own, so a short confirmation gets the length message; without this check,
        // the equality test below would catch it with the mismatch message.
        if (confirmPassword.length() < 6) {
            Toast.makeText(mActivity, "密码长度必须6位以上！", Toast.LENGTH_SHORT).show();
            return;
        }

        // An exact, case-sensitive comparison of untrimmed fields, so a trailing space makes them
        // differ.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(mActivity, "两次密码输入不相同！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after all three checks pass, so no early return leaves a popup open.
        loadingGifDialog.showAtLocation(button_findpasswordpagethree_confirm, Gravity.CENTER, 0, 0);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "reset_password");
        hashMap.put("phonenumber", phone);
        // Both fields are equal at this point, so hashing confirmPassword gives the same digest as
        // the new password, and the plain text is not placed in the map.
        hashMap.put("password", Md5Util.getMD5(confirmPassword));

        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        // The token combines the timestamp token with the phone number, the same scheme as the
        // verification-code request.
        hashMap.put("token", MessageTokenEncode.getToken(tokenString, phone));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_USER,forgetPasswordResponseListener,forgetPasswordErrorListener);

    }

    Response.Listener<JSONObject> forgetPasswordResponseListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // Dismissed first so the popup closes whatever the server replies.
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                Toast.makeText(mActivity, R.string.tip_modify_success, Toast.LENGTH_LONG).show();
                finish();
            }else {
                ShowError(rh.getErrorCode(),rh.getErrorMessage());
            }

        }
    };
    Response.ErrorListener forgetPasswordErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            // Transport errors carry no server code, so an empty code is passed.
            ShowError("",error.getMessage());
        }
    };
}
