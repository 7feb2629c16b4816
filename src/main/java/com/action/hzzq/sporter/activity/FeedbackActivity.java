/*
 * Sends free-text feedback for the current user to the settings endpoint and closes the screen
 * once the server accepts it. The LoginUserInfo loaded in onCreate supplies the user GUID.
 * feedback builds a signed form map and posts it through the shared VolleyQueue. One listener
 * field handles parsed replies and the other handles transport errors, and on any failure the
 * screen stays open.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_feedback_left;
    private EditText editText_feedback_content;
    private Button button_feedback_ok;
    /**
     * Holds this activity so that the anonymous listeners, where this means the listener, can
     * still pass a Context to Toast.
     */
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initView();
    }

    private void initView() {
        ib_feedback_left = (LinearLayout) findViewById(R.id.ib_feedback_left);
        editText_feedback_content = (EditText) findViewById(R.id.editText_feedback_content);
        button_feedback_ok = (Button) findViewById(R.id.button_feedback_ok);
        ib_feedback_left.setOnClickListener(this);
        button_feedback_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_feedback_left:
                finish();
                break;
            case R.id.button_feedback_ok:
                keyboardForces();
                feedback();
                break;
            default:
                break;
        }
    }

    private void feedback() {
        String content;
        String user_guid;
        String actionCode;
        String token;
        String tokenString;
        String timeStamp;
        String feedback;

        feedback = editText_feedback_content.getText().toString();

        // Empty input stops here with a toast and no request; whitespace-only text still counts as
        // content.
        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(mActivity, R.string.tip_post_content_cannot_be_empty, Toast.LENGTH_LONG).show();
            return;
        } else {
            actionCode = "feedback";
            content = feedback;
            // A null or empty GUID becomes an empty string, so the map and the token builder never
            // receive null.
            if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                user_guid = "";
            } else {
                user_guid = loginUserInfo.getUser_guid();
            }

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("actioncode", actionCode);
            hashMap.put("user_guid", user_guid);
            // The same timestamp string is both sent and fed into the token, so the two always
            // agree; a second clock read could differ.
            timeStamp = Tool.getTimeStamp();
            hashMap.put("timestamp", timeStamp);
            tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
            // The token is chained: it is first derived from the timestamp, then combined with the
            // user GUID.
            token = MessageTokenEncode.getUserGuidToken(tokenString, user_guid);
            hashMap.put("token", token);
            hashMap.put("feedback_content", content);
            // Sent as an empty string instead of being left out of the map.
            hashMap.put("feedback_type", "");
            VolleyQueue.getInstance(mActivity).onRequestPost(hashMap,UrlUtil.URL_SETTING,feedbackkResponseListener,feedbackErrorListener);
        }
    }

    Response.Listener<JSONObject> feedbackkResponseListener=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);

            // Only a reply that ResponseHelper reports as OK closes the screen; otherwise the
            // server's code and message go to ShowError.
            if (rh.isResponseOK()){

                Toast.makeText(mActivity, R.string.tip_submitted_successfully, Toast.LENGTH_LONG).show();
                finish();
            }else{
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener feedbackErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport failures have no server error code, so an empty code is passed along with
            // the Volley message.
            ShowError("",error.getMessage());
        }
    };

}
