/*
 * Edits the logged-in user's profile held in the local login table. initData reads the stored row
 * into loginUserInfo and fills the views. Nickname, gender and city can each be changed, and every
 * change goes through save, which writes the row, rereads it via initData, broadcasts the change
 * and uploads the whole profile with upData. Age and height-weight are shown but have no listener.
 * The local row changes before the upload, so after a refused or failed upload the new value stays
 * stored on the device and an error is shown.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改个人资料：shows the stored profile; the nickname row opens EditUserNameAcitivity, the gender
 * and city rows ask in a dialog, and each change is stored and uploaded with mine_update_info.
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /** EditUserNameAcitivity 返回昵称时的结果码 */
    private static final int RETRUE_EDIT_NICKNAME = 102;
    private static final int REQUEST_EDIT_NICKNAME = 1;

    private Activity mActivity;
    private LinearLayout ib_updateuserinfo_left;
    private SimpleDraweeView imageView_update_user_userimage;
    private TextView textview_updatepersonaldata_nickname;
    private TextView textview_updatepersonaldata_mygender;
    private TextView textview_updatepersonaldata_myage;
    private TextView textview_updatepersonaldata_mylocation;
    private TextView textview_updatepersonaldata_hw;
    private LoginUserInfo loginUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_userinfo);
        mActivity = this;
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        ib_updateuserinfo_left = (LinearLayout) findViewById(R.id.ib_updateuserinfo_left);
        imageView_update_user_userimage = (SimpleDraweeView) findViewById(R.id.imageView_update_user_userimage);
        textview_updatepersonaldata_nickname = (TextView) findViewById(R.id.textview_updatepersonaldata_nickname);
        textview_updatepersonaldata_mygender = (TextView) findViewById(R.id.textview_updatepersonaldata_mygender);
        textview_updatepersonaldata_myage = (TextView) findViewById(R.id.textview_updatepersonaldata_myage);
        textview_updatepersonaldata_mylocation = (TextView) findViewById(R.id.textview_updatepersonaldata_mylocation);
        textview_updatepersonaldata_hw = (TextView) findViewById(R.id.textview_updatepersonaldata_hw);
        ib_updateuserinfo_left.setOnClickListener(this);
        textview_updatepersonaldata_nickname.setOnClickListener(this);
        textview_updatepersonaldata_mygender.setOnClickListener(this);
        textview_updatepersonaldata_mylocation.setOnClickListener(this);
    }

    private void initData() {
        // Replaces loginUserInfo with the stored row on every call, including the call from save,
        // so later edits work on the freshly read object.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        // The image is set only when a logo is stored; otherwise the view keeps its layout
        // default.
        if (!TextUtils.isEmpty(loginUserInfo.getLogo())) {
            imageView_update_user_userimage.setImageURI(Uri.parse(loginUserInfo.getLogo()));
        }
        textview_updatepersonaldata_nickname.setText(loginUserInfo.getNickname());
        // Sex "1" is male and "2" female, as PerfectInformationPageTwoActivity sends it.
        if ("1".equals(loginUserInfo.getSex())) {
            textview_updatepersonaldata_mygender.setText(R.string.pop_window_textview_choosegender_male);
        } else if ("2".equals(loginUserInfo.getSex())) {
            textview_updatepersonaldata_mygender.setText(R.string.pop_window_textview_choosegender_female);
        } else {
            // Any other value, including null, clears the text so that an earlier label does not
            // remain.
            textview_updatepersonaldata_mygender.setText("");
        }
        // Age is only displayed; upData sends born_date and never an age.
        textview_updatepersonaldata_myage.setText(loginUserInfo.getAge());
        textview_updatepersonaldata_mylocation.setText(loginUserInfo.getCity());
        // A height of 180 and a weight of 70 read as 180, the cm string, " / ", 70, then the kg
        // string.
        textview_updatepersonaldata_hw.setText(loginUserInfo.getHeight() + getString(R.string.cm) + " / "
                + loginUserInfo.getWeight() + getString(R.string.kg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_updateuserinfo_left:
                finish();
                break;
            case R.id.textview_updatepersonaldata_nickname:
                // The name page gets no extras from here; it returns the new nickname under the
                // key nickname.
                Intent intent = new Intent(mActivity, EditUserNameAcitivity.class);
                startActivityForResult(intent, REQUEST_EDIT_NICKNAME);
                break;
            case R.id.textview_updatepersonaldata_mygender:
                selectGender();
                break;
            case R.id.textview_updatepersonaldata_mylocation:
                selectCity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit page answers with its own result code, not RESULT_OK; going back gives
        // RESULT_CANCELED and changes nothing.
        if (requestCode == REQUEST_EDIT_NICKNAME && resultCode == RETRUE_EDIT_NICKNAME && data != null) {
            loginUserInfo.setNickname(data.getStringExtra("nickname"));
            save();
        }
    }

    /** Sex "1" male, "2" female. */
    private void selectGender() {
        // The item order fixes the code: index 0 is male and becomes "1", and index 1 is female
        // and becomes "2".
        String[] items = {getString(R.string.pop_window_textview_choosegender_male), getString(R.string.pop_window_textview_choosegender_female)};
        new AlertDialog.Builder(mActivity).setTitle(R.string.pop_window_textview_choosegender_tip)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing an item saves at once; a list dialog closes on selection and
                        // has no confirm step.
                        loginUserInfo.setSex(which == 0 ? "1" : "2");
                        save();
                    }
                }).show();
    }

    private void selectCity() {
        // The city is typed, not picked; the field starts with the stored city, so confirming it
        // unchanged saves and uploads it again.
        final EditText editText = new EditText(mActivity);
        editText.setText(loginUserInfo.getCity());
        new AlertDialog.Builder(mActivity).setTitle(R.string.tip_please_select_a_city).setView(editText)
                .setPositiveButton(R.string.pop_window_textview_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String city = editText.getText().toString().trim();
                        // An empty or blank entry only shows a toast; the dialog still closes, as
                        // AlertDialog buttons do, and the city is kept.
                        if (TextUtils.isEmpty(city)) {
                            Toast.makeText(mActivity, R.string.tip_please_select_a_city, Toast.LENGTH_LONG).show();
                            return;
                        }
                        loginUserInfo.setCity(city);
                        save();
                    }
                }).setNegativeButton(R.string.pop_window_textview_cancel, null).show();
    }

    /** Stores the changed profile, shows it, tells the left menu and uploads it. */
    private void save() {
        // Written to the local table first, so that initData, which rereads the table, shows the
        // new value.
        LoginUserInfoDataBase.getInstance(mActivity).update(loginUserInfo);
        initData();
        // The left menu shows the nickname and reloads it on this broadcast.
        Intent intent = new Intent();
        // Sent after initData, so the stored row already holds the change when the left menu
        // reloads.
        intent.setAction("com.action.hzzq.UPDATE_FRAGMENT");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        // Called last, when loginUserInfo is the reread row.
        upData();
    }

    /**
     * One listener pair is kept in fields and shared by every upload.
     */
    Response.Listener<JSONObject> upDataResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // Success only shows a toast; the local row was already saved.
                Toast.makeText(mActivity, R.string.tip_modify_successs, Toast.LENGTH_LONG).show();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    Response.ErrorListener upDataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
        }
    };

    /**
     * 数据提交
     */
    public void upData() {
        // Every upload sends the full profile, not just the changed field, so the server receives
        // the nickname, sex, born date, city, height and weight as stored.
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
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        // The token comes from the same timestamp sent beside it, combined with the user guid.
        upDataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(upDataMap, UrlUtil.URL_MINEINFORMATION, upDataResponseListener, upDataErrorListener);
    }
}
