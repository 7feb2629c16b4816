/*
 * Builds a new activity from a form and posts it. Time and introduction come back from two child
 * pages through onActivityResult and are held in start, end, closing and intro; every other field
 * is read from the views only when send runs. send validates the form, fills the request map and
 * posts it with Volley, and sendResponseListener calls onSendSuccess on an OK answer. The
 * protected fields and the hooks getActionCode, putExtraParams and onSendSuccess let a subclass
 * prefill the form or change what is sent and what happens after.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 发起活动：name, times (PublishActionSelectDateActivity), introduction (PublishActionIntroActivity),
 * address, size and age limits, personal or team entry, review of entries and the proofs entrants
 * must hold. Sending posts activity_new. Started with "pk_team_id" it challenges that team, so the
 * entry is by team.
 */
public class PublishActionActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /** 简介页、时间页返回的结果码 */
    private static final int RETRUE_SELECT_INTRO = 0x69;
    /**
     * Result code from the time page. It is only accepted together with REQUEST_SELECT_TIME.
     */
    private static final int RETRUE_SELECT_TIME = 9;
    /**
     * Request codes that tell the two child pages' answers apart in onActivityResult.
     */
    private static final int REQUEST_SELECT_INTRO = 1;
    private static final int REQUEST_SELECT_TIME = 2;
    /** PublishActionSelectDateActivity 对未选时间的标记 */
    private static final String NO_TIME = "空";

    protected Activity mActivity;
    protected LoginUserInfo loginUserInfo;
    private LinearLayout ib_publishaction_left;
    private LinearLayout linearLayout_publishaction_date;
    protected EditText editText_publishaction_name;
    protected EditText editText_publishaction_time;
    protected EditText editText_publishaction_introduce;
    protected EditText editText_publishaction_address;
    protected EditText editText_publishaction_teammunber_max;
    protected EditText editText_publishaction_age_min;
    protected EditText editText_publishaction_age_max;
    protected CheckBox checkSwitchButton_publishaction_team;
    protected CheckBox checkSwitchButton_publishaction_agree;
    protected CheckBox checkSwitchButton_publishaction_id;
    private LinearLayout linearLayout_publishaction_id_other;
    protected CheckBox checkSwitchButton_publishaction_id_image;
    protected CheckBox checkSwitchButton_publishaction_insurance_image;
    protected CheckBox checkSwitchButton_publishaction_student_image;
    protected CheckBox checkSwitchButton_publishaction_other_image;
    private Button button_launchactivity_send;
    private LoadingDialog loadingGifDialog;

    /**
     * Starts empty, so send refuses to post until the introduction page has returned text.
     */
    protected String intro = "";
    /**
     * Null until the time page answers. They are handed back to that page on each open, so it
     * starts from the current choice.
     */
    protected String start, end, closing;
    /**
     * Taken from the user's profile rather than asked on this form. A null city is sent as "".
     */
    protected String activity_city;
    /**
     * Stays "" unless a challenge target was passed in, and is sent in every request either way.
     */
    protected String pk_team_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_action);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        activity_city = loginUserInfo.getCity();
        initView();
        // Runs after initView because it sets the team checkbox.
        initData();
        initLoadingView();
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity);
    }

    private void initView() {
        ib_publishaction_left = (LinearLayout) findViewById(R.id.ib_publishaction_left);
        linearLayout_publishaction_date = (LinearLayout) findViewById(R.id.linearLayout_publishaction_date);
        editText_publishaction_name = (EditText) findViewById(R.id.editText_publishaction_name);
        editText_publishaction_time = (EditText) findViewById(R.id.editText_publishaction_time);
        editText_publishaction_introduce = (EditText) findViewById(R.id.editText_publishaction_introduce);
        editText_publishaction_address = (EditText) findViewById(R.id.editText_publishaction_address);
        editText_publishaction_teammunber_max = (EditText) findViewById(R.id.editText_publishaction_teammunber_max);
        editText_publishaction_age_min = (EditText) findViewById(R.id.editText_publishaction_age_min);
        editText_publishaction_age_max = (EditText) findViewById(R.id.editText_publishaction_age_max);
        checkSwitchButton_publishaction_team = (CheckBox) findViewById(R.id.checkSwitchButton_publishaction_team);
        checkSwitchButton_publishaction_agree = (CheckBox) findViewById(R.id.checkSwitchButton_publishaction_agree);
        checkSwitchButton_publishaction_id = (CheckBox) findViewById(R.id.checkSwitchButton_publishaction_id);
        linearLayout_publishaction_id_other = (LinearLayout) findViewById(R.id.linearLayout_publishaction_id_other);
        checkSwitchButton_publishaction_id_image = (CheckBox) findViewById(R.id.checkSwitchButton_publishaction_id_image);
        checkSwitchButton_publishaction_insurance_image = (CheckBox) findViewById(R.id.checkSwitchButton_publishaction_insurance_image);
        checkSwitchButton_publishaction_student_image = (CheckBox) findViewById(R.id.checkSwitchButton_publishaction_student_image);
        checkSwitchButton_publishaction_other_image = (CheckBox) findViewById(R.id.checkSwitchButton_publishaction_other_image);
        button_launchactivity_send = (Button) findViewById(R.id.button_launchactivity_send);

        // Time and introduction are chosen on their own pages, so their fields only show the
        // result and open the page when tapped.
        editText_publishaction_time.setFocusable(false);
        editText_publishaction_introduce.setFocusable(false);
        ib_publishaction_left.setOnClickListener(this);
        linearLayout_publishaction_date.setOnClickListener(this);
        editText_publishaction_time.setOnClickListener(this);
        editText_publishaction_introduce.setOnClickListener(this);
        button_launchactivity_send.setOnClickListener(this);
        // Only the proof switch has a listener. The other checkboxes are read when send runs.
        checkSwitchButton_publishaction_id.setOnCheckedChangeListener(this);
    }

    /**
     * The proofs an entrant must hold are chosen only when proof is required.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hiding the panel does not clear its four boxes. send ignores them instead while proof is
        // off.
        linearLayout_publishaction_id_other.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * A challenge to a team is always a team activity.
     */
    protected void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, which isEmpty treats like an empty one.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("pk_team_id"))) {
            pk_team_id = intent.getStringExtra("pk_team_id");
            checkSwitchButton_publishaction_team.setChecked(true);
            // Disabled so the user cannot switch a challenge back to personal entry.
            checkSwitchButton_publishaction_team.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publishaction_left:
                finish();
                break;
            case R.id.linearLayout_publishaction_date:
            // The date row and the time field open the same page. On the first open, start, end
            // and closing are still null.
            case R.id.editText_publishaction_time: {
                Intent intent = new Intent(mActivity, PublishActionSelectDateActivity.class);
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                intent.putExtra("closing", closing);
                startActivityForResult(intent, REQUEST_SELECT_TIME);
                break;
            }
            case R.id.editText_publishaction_introduce: {
                Intent intent = new Intent(mActivity, PublishActionIntroActivity.class);
                intent.putExtra("intro", intro);
                startActivityForResult(intent, REQUEST_SELECT_INTRO);
                break;
            }
            case R.id.button_launchactivity_send:
                keyboardForces();
                send();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child page closed without a result intent leaves the current values untouched.
        if (data == null) {
            return;
        }
        // Both pages answer with their own result codes, not RESULT_OK.
        if (requestCode == REQUEST_SELECT_INTRO && resultCode == RETRUE_SELECT_INTRO) {
            // If the extra is missing, intro becomes null and send refuses to post until a text
            // comes back.
            intro = data.getStringExtra("intro");
            editText_publishaction_introduce.setText(intro);
        } else if (requestCode == REQUEST_SELECT_TIME && resultCode == RETRUE_SELECT_TIME) {
            start = data.getStringExtra("start");
            end = data.getStringExtra("end");
            closing = data.getStringExtra("closing");
            // Only the start time is shown. End and closing are kept for the request and for
            // reopening the time page.
            editText_publishaction_time.setText(start);
        }
    }

    /**
     * "空" or nothing means the time was not chosen; it is sent as an empty string.
     */
    private String timeOrEmpty(String time) {
        // null gives "", "空" gives "", and any other string passes through unchanged.
        return TextUtils.isEmpty(time) || NO_TIME.equals(time) ? "" : time;
    }

    private void send() {
        String name = editText_publishaction_name.getText().toString().trim();
        String address = editText_publishaction_address.getText().toString().trim();
        // Only the start time is required. End and deadline may still be unset and are then sent
        // as "".
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(timeOrEmpty(start)) || TextUtils.isEmpty(address)) {
            Toast.makeText(mActivity, R.string.tip_please_fill_in_complete_information, Toast.LENGTH_LONG).show();
            return;
        }
        // Checked separately so a missing introduction gets its own message.
        if (TextUtils.isEmpty(intro)) {
            Toast.makeText(mActivity, R.string.tip_activity_intro_no_null, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", getActionCode());
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("activity_name", name);
        hashMap.put("activity_content", intro);
        hashMap.put("activity_start_time", timeOrEmpty(start));
        hashMap.put("activity_end_time", timeOrEmpty(end));
        hashMap.put("activity_deadline", timeOrEmpty(closing));
        hashMap.put("activity_city", activity_city == null ? "" : activity_city);
        hashMap.put("activity_address", address);
        // These three values are sent as typed, after trimming, and may be empty. send does not
        // parse them as numbers.
        hashMap.put("activity_max_num", editText_publishaction_teammunber_max.getText().toString().trim());
        hashMap.put("min_age", editText_publishaction_age_min.getText().toString().trim());
        hashMap.put("max_age", editText_publishaction_age_max.getText().toString().trim());
        // activity_type "1": users enter; "2": teams enter.
        hashMap.put("activity_type", checkSwitchButton_publishaction_team.isChecked() ? "2" : "1");
        hashMap.put("pk_team_id", pk_team_id);
        hashMap.put("activity_is_need2check", flag(checkSwitchButton_publishaction_agree));
        // Read once. While it is off, all four need_* values are "0" whatever the hidden boxes
        // show; for example, proof off with the ID box checked still sends need_idcard "0".
        boolean proof = checkSwitchButton_publishaction_id.isChecked();
        hashMap.put("activity_need_proof", flag(checkSwitchButton_publishaction_id));
        hashMap.put("need_idcard", proof ? flag(checkSwitchButton_publishaction_id_image) : "0");
        hashMap.put("need_insurance", proof ? flag(checkSwitchButton_publishaction_insurance_image) : "0");
        hashMap.put("need_studentid", proof ? flag(checkSwitchButton_publishaction_student_image) : "0");
        hashMap.put("need_other", proof ? flag(checkSwitchButton_publishaction_other_image) : "0");
        // Runs after every form key is set, so an override can replace any of them. timestamp and
        // token are set afterwards, so they always win.
        putExtraParams(hashMap);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // Shown before the request is queued. Both listeners dismiss it.
        loadingGifDialog.showAtLocation(button_launchactivity_send, Gravity.CENTER, 0, 0);
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_ACTIVITY, sendResponseListener, sendErrorListener);
    }

    /** A switch as the server reads it: "1" on, "0" off. */
    private static String flag(CheckBox checkBox) {
        return checkBox.isChecked() ? "1" : "0";
    }

    /**
     * The action code put into the request. The default creates a new activity.
     */
    protected String getActionCode() {
        return "activity_new";
    }

    /**
     * Fields that only an edit sends.
     */
    protected void putExtraParams(HashMap<String, String> hashMap) {
    }

    /**
     * Default success handling: a toast, then the form closes.
     */
    protected void onSendSuccess() {
        Toast.makeText(mActivity, R.string.tip_create_activity_success, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Closes the dialog first, then hands an OK answer to onSendSuccess or shows the server's
     * error code and message. The form stays filled in for another try.
     */
    Response.Listener<JSONObject> sendResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                onSendSuccess();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    /**
     * A transport failure has no server code, so an empty code and Volley's message are shown.
     */
    Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            ShowError("", error.getMessage());
        }
    };
}
