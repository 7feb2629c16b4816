/*
 * Lets the signed-in user change their password. A click on the confirm button reads the old and
 * new password fields, checks each one locally, hashes both and posts a signed request built from
 * the stored user's guid. The user record loaded in onCreate and the loading dialog are shared
 * with the click handler and both Volley listeners. The dialog is shown before the request, and
 * whichever listener fires dismisses it; success closes the screen.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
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

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_passwordchange_left;
    private Button button_passwordchange_confirm;
    private EditText editText_passwordchange_ordpass;
    private EditText editText_passwordchange_newpass;
    private LoginUserInfo loginUserInfo;
    private LoadingDialog loadingGifDialog;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_password_change);
        mActivity = this;
        // Loaded once here. passwordChange reads the user guid from this record, so it must be set
        // before any click can arrive.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initView();
        // Must run before any confirm click, because passwordChange calls showAtLocation on the
        // dialog created here.
        initLoadingView();
    }

    private void initView() {
        ib_passwordchange_left = (LinearLayout) findViewById(R.id.ib_passwordchange_left);
        button_passwordchange_confirm = (Button) findViewById(R.id.button_passwordchange_confirm);
        editText_passwordchange_ordpass = (EditText) findViewById(R.id.editText_passwordchange_ordpass);
        editText_passwordchange_newpass = (EditText) findViewById(R.id.editText_passwordchange_newpass);

        ib_passwordchange_left.setOnClickListener(this);
        button_passwordchange_confirm.setOnClickListener(this);
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_passwordchange_left:
                //关闭当前Activity
                finish();
                break;
            case R.id.button_passwordchange_confirm:
                // The keyboard call comes before validation, so it happens even when a length
                // check then rejects the input.
                keyboardForces();
                passwordChange();
                break;
        }
    }

    private void passwordChange() {
        String editOrdPass = editText_passwordchange_ordpass.getText().toString();
        String editNewPass = editText_passwordchange_newpass.getText().toString();
        // Checks the raw text length with no trimming, and checks the old password before the new
        // one so only one toast appears. For example, "abc12" (5 chars) is rejected and "abc123"
        // passes.
        if (editOrdPass.length() < 6) {
            Toast.makeText(mActivity, "旧密码不得少于6个字符，请重新输入！", Toast.LENGTH_SHORT).show();
        } else if (editNewPass.length() < 6) {
            Toast.makeText(mActivity, "新密码不得少于6个字符，请重新输入！", Toast.LENGTH_SHORT).show();
        } else {
            // Shown only on the path that sends a request. Each listener dismisses it, so the
            // dialog is never left open by a failed length check.
            loadingGifDialog.showAtLocation(button_passwordchange_confirm, Gravity.CENTER, 0, 0);
            String newPassword = Md5Util.getMD5(editNewPass);
            String oldPassword = Md5Util.getMD5(editOrdPass);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("actioncode", "mine_update_password");
            hashMap.put("user_guid", loginUserInfo.getUser_guid());
            hashMap.put("old_password", oldPassword);
            hashMap.put("new_password", newPassword);
            // The update request carries an empty email field here.
            hashMap.put("new_email", "");
            String timeStamp = Tool.getTimeStamp();
            hashMap.put("timestamp", timeStamp);
            // The token is built in two steps: a timestamp token, then that token combined with
            // the guid. The same timeStamp value must go into both the "timestamp" field and the
            // token.
            String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
            hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
            VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_MINEINFORMATION,
                    passwordChangeResponseListener, passwordChangeErrorListener);
        }
    }

    Response.Listener<JSONObject> passwordChangeResponseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                Toast.makeText(mActivity, R.string.tip_modify_successs, Toast.LENGTH_SHORT).show();
                // finish() does not stop this method, so the dialog dismissal below still runs on
                // success.
                finish();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
            if (null != loadingGifDialog && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }

        }
    };

    Response.ErrorListener passwordChangeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A transport failure has no server error code, so an empty string is passed in its
            // place.
            ShowError("", error.getMessage());
            if (null != loadingGifDialog && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
        }
    };
}
