/*
 * Posts a notice text for one activity, whose id arrives in the starting intent. publishNotice
 * checks the text, adds the timestamp and token, shows the loading dialog and posts the request.
 * An OK answer sends a local broadcast, shows a toast and closes the screen; a failure leaves the
 * screen open with the text kept.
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
 * 发布公告：posts one notice for the activity with activity_add_notice; the notice list reloads on
 * UPDATE_ACTION_NOTICE.
 */
public class PublishNoticeActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout ib_publishnotice_left;
    private EditText editText_actionnoticeactivity_noticecontent;
    private Button button_actionnoticeactivity_send;
    private LoginUserInfo loginUserInfo;
    private LoadingDialog loadingGifDialog;
    /**
     * Read once in onCreate and sent unchanged with each notice.
     */
    private String activity_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_publish_notice);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            activity_id = intent.getStringExtra("activity_id");
        }
        initView();
        initLoadingView();
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity);
    }

    private void initView() {
        ib_publishnotice_left = (LinearLayout) findViewById(R.id.ib_publishnotice_left);
        editText_actionnoticeactivity_noticecontent = (EditText) findViewById(R.id.editText_actionnoticeactivity_noticecontent);
        button_actionnoticeactivity_send = (Button) findViewById(R.id.button_actionnoticeactivity_send);
        ib_publishnotice_left.setOnClickListener(this);
        button_actionnoticeactivity_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publishnotice_left:
                finish();
                break;
            case R.id.button_actionnoticeactivity_send:
                keyboardForces();
                publishNotice();
                break;
            default:
                break;
        }
    }

    private void publishNotice() {
        String content = editText_actionnoticeactivity_noticecontent.getText().toString().trim();
        // The text is trimmed first, so a notice of only whitespace counts as empty.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActivity, R.string.tip_notice_null, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "activity_add_notice");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("activity_id", activity_id);
        hashMap.put("notice_content", content);
        // The token is built from this same timestamp, which is also sent, so both come from one
        // read.
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // Dismissed by whichever listener receives the answer.
        loadingGifDialog.showAtLocation(button_actionnoticeactivity_send, Gravity.CENTER, 0, 0);
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY, publishResponseListener, publishErrorListener);
    }

    Response.Listener<JSONObject> publishResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                Intent intent = new Intent();
                // The broadcast goes through LocalBroadcastManager, so it stays inside the app. It
                // is sent before finish so listeners hear of the notice while this screen closes.
                intent.setAction("com.action.hzzq.UPDATE_ACTION_NOTICE");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                Toast.makeText(mActivity, R.string.tip_release_success, Toast.LENGTH_LONG).show();
                finish();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    /**
     * A transport failure has no server error code, so an empty code and Volley's message are
     * shown.
     */
    Response.ErrorListener publishErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            ShowError("", error.getMessage());
        }
    };
}
