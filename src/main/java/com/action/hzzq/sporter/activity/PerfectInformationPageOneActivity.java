/*
 * First page of the profile setup, for the nickname. The name field starts from the stored
 * LoginUserInfo. Saving checks the name, writes it to the local database, shows the loading dialog
 * and posts the whole profile; a successful reply broadcasts a refresh, opens page two and
 * finishes this page. The right button goes to page two without saving.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
 * 完善资料第一页：the nickname. Saving uploads the profile and opens page two; the right button
 * skips to page two.
 */
public class PerfectInformationPageOneActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout ib_perfectinformationpageone_left;
    private LinearLayout ib_perfectinformationpageone_right;
    private EditText editText_perfectinformationpageone_name;
    private Button button_perfectinformationpageone_enter;
    /**
     * Loaded once in onCreate and shared: saveNickName changes it, and upData then reads the
     * changed copy.
     */
    private LoginUserInfo loginUserInfo;
    private LoadingDialog loadingGifDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perfect_information_page_one);
        mActivity = this;
        // This must be loaded before initView, which fills the name field from it.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initView();
        initLoadingView();
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity);
    }

    private void initView() {
        ib_perfectinformationpageone_left = (LinearLayout) findViewById(R.id.ib_perfectinformationpageone_left);
        ib_perfectinformationpageone_right = (LinearLayout) findViewById(R.id.ib_perfectinformationpageone_right);
        editText_perfectinformationpageone_name = (EditText) findViewById(R.id.editText_perfectinformationpageone_name);
        button_perfectinformationpageone_enter = (Button) findViewById(R.id.button_perfectinformationpageone_enter);
        editText_perfectinformationpageone_name.setText(loginUserInfo.getNickname());
        ib_perfectinformationpageone_left.setOnClickListener(this);
        ib_perfectinformationpageone_right.setOnClickListener(this);
        button_perfectinformationpageone_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_perfectinformationpageone_left:
                finish();
                break;
            case R.id.ib_perfectinformationpageone_right:
                // Skips without saving: page two opens and this page is finished.
                gotoPerfectInformationPageTwoActivity();
                break;
            case R.id.button_perfectinformationpageone_enter:
                keyboardForces();
                saveNickName();
                break;
            default:
                break;
        }
    }

    /**
     * Same limits as EditUserNameAcitivity: not empty, at most 8 characters.
     */
    private void saveNickName() {
        String name = editText_perfectinformationpageone_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mActivity, R.string.tip_person_name_no_null, Toast.LENGTH_LONG).show();
        } else if (name.length() > 8) {
            Toast.makeText(mActivity, R.string.tip_the_username_wrong_length, Toast.LENGTH_LONG).show();
        } else {
            // The local copy is saved before the request, so it holds the new nickname whatever
            // the server replies.
            loginUserInfo.setNickname(name);
            LoginUserInfoDataBase.getInstance(mActivity).update(loginUserInfo);
            // The dialog is anchored to the button's window and closed by either listener.
            loadingGifDialog.showAtLocation(button_perfectinformationpageone_enter, Gravity.CENTER, 0, 0);
            upData();
        }
    }

    private void gotoPerfectInformationPageTwoActivity() {
        Intent intent = new Intent(mActivity, PerfectInformationPageTwoActivity.class);
        startActivity(intent);
        // Finishing keeps this page out of the back stack, so going back from page two does not
        // return here.
        finish();
    }

    Response.Listener<JSONObject> upDataResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                // The left menu shows the nickname and reloads it on this broadcast.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("com.action.hzzq.UPDATE_FRAGMENT"));
                // Page two opens only on a successful reply; on an error the user stays here and
                // can press save again.
                gotoPerfectInformationPageTwoActivity();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener upDataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            // The empty code marks a network failure for ShowError, which shows the network text
            // when Volley gives no message.
            ShowError("", error.getMessage());
        }
    };

    /**
     * 数据提交：the whole stored profile, as the other profile pages send it.
     */
    public void upData() {
        // Sends every stored profile field, not just the nickname, with each value taken from the
        // local copy.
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
        upDataMap.put("timestamp", timeStamp);
        // The token comes from the timestamp sent in the same map and is then combined with the
        // user guid.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        upDataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(upDataMap, UrlUtil.URL_MINEINFORMATION, upDataResponseListener, upDataErrorListener);
    }
}
