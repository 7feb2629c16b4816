/*
 * Collects a birth date and a city for the logged-in user and, on save, stores them locally,
 * uploads the profile and moves on to page four when the server accepts it. onCreate reads the
 * local user record once and copies its two fields into born_date and city. The date picker and
 * the city dialog change only those copies and their labels. saveBornDateAndCity writes the copies
 * back into the record before upData builds the request from that record. The two Volley listeners
 * close the loading dialog, then either advance or show the error.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 完善资料第三页：birth date and city. Saving uploads the profile and opens page four; the right
 * button skips to page four.
 */
public class PerfectInformationPageThreeActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout ib_perfectinformationpagethree_left;
    private LinearLayout ib_perfectinformationpagethree_right;
    private TextView textView_perfectinformationpagethree_borndate;
    private TextView textView_perfectinformationpagethree_city;
    private Button button_perfectinformationpagethree_enter;
    /**
     * Read once in onCreate. saveBornDateAndCity writes the new values into it, and upData takes
     * every profile field from it, so upData must run only after that write.
     */
    private LoginUserInfo loginUserInfo;
    private LoadingDialog loadingGifDialog;
    /**
     * Working copies of the record's two fields. Either may be null or empty when the record has
     * none, and saving is refused until both are set.
     */
    private String born_date;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perfect_information_page_three);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        born_date = loginUserInfo.getBorn_date();
        city = loginUserInfo.getCity();
        initView();
        initLoadingView();
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity);
    }

    private void initView() {
        ib_perfectinformationpagethree_left = (LinearLayout) findViewById(R.id.ib_perfectinformationpagethree_left);
        ib_perfectinformationpagethree_right = (LinearLayout) findViewById(R.id.ib_perfectinformationpagethree_right);
        textView_perfectinformationpagethree_borndate = (TextView) findViewById(R.id.textView_perfectinformationpagethree_borndate);
        textView_perfectinformationpagethree_city = (TextView) findViewById(R.id.textView_perfectinformationpagethree_city);
        button_perfectinformationpagethree_enter = (Button) findViewById(R.id.button_perfectinformationpagethree_enter);
        textView_perfectinformationpagethree_borndate.setText(born_date);
        textView_perfectinformationpagethree_city.setText(city);
        ib_perfectinformationpagethree_left.setOnClickListener(this);
        ib_perfectinformationpagethree_right.setOnClickListener(this);
        textView_perfectinformationpagethree_borndate.setOnClickListener(this);
        textView_perfectinformationpagethree_city.setOnClickListener(this);
        button_perfectinformationpagethree_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_perfectinformationpagethree_left:
                // Back closes without saving. Values picked here live only in the fields, so they
                // are dropped.
                finish();
                break;
            case R.id.ib_perfectinformationpagethree_right:
                // Skip moves on with neither a local update nor an upload.
                gotoPerfectInformationPageFourActivity();
                break;
            case R.id.textView_perfectinformationpagethree_borndate:
                selectBornDate();
                break;
            case R.id.textView_perfectinformationpagethree_city:
                selectCity();
                break;
            case R.id.button_perfectinformationpagethree_enter:
                saveBornDateAndCity();
                break;
            default:
                break;
        }
    }

    /**
     * The picker opens on 1990-01-01 and gives the date as yyyy-MM-dd.
     */
    private void selectBornDate() {
        DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. A pick of year 1990, month 0, day 1
                // becomes "1990-01-01", with %02d padding single digits.
                born_date = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                textView_perfectinformationpagethree_borndate.setText(born_date);
            }
        }, 1990, 0, 1);
        dialog.show();
    }

    private void selectCity() {
        // Free-text entry, prefilled with the current city. Confirming a blank entry stores "",
        // which saveBornDateAndCity then rejects.
        final EditText editText = new EditText(mActivity);
        editText.setText(city);
        new AlertDialog.Builder(mActivity).setTitle(R.string.tip_please_select_a_city).setView(editText)
                .setPositiveButton(R.string.pop_window_textview_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        city = editText.getText().toString().trim();
                        textView_perfectinformationpagethree_city.setText(city);
                    }
                }).setNegativeButton(R.string.pop_window_textview_cancel, null).show();
    }

    private void saveBornDateAndCity() {
        // TextUtils.isEmpty counts null as empty, so a record with no date or city blocks saving
        // until both are picked.
        if (TextUtils.isEmpty(born_date) || TextUtils.isEmpty(city)) {
            Toast.makeText(mActivity, R.string.tip_please_fill_in_complete_information, Toast.LENGTH_LONG).show();
            return;
        }
        loginUserInfo.setBorn_date(born_date);
        loginUserInfo.setCity(city);
        // The local record is updated before the upload starts. A failed upload therefore still
        // leaves the new values stored locally and in loginUserInfo.
        LoginUserInfoDataBase.getInstance(mActivity).update(loginUserInfo);
        // Shown before the request is queued. Each listener dismisses it when the answer arrives.
        loadingGifDialog.showAtLocation(button_perfectinformationpagethree_enter, Gravity.CENTER, 0, 0);
        upData();
    }

    private void gotoPerfectInformationPageFourActivity() {
        Intent intent = new Intent(mActivity, PerfectInformationPageFourActivity.class);
        startActivity(intent);
        // Finishing here means back from page four does not return to this page.
        finish();
    }

    /**
     * The dialog is closed before the outcome is checked, so it goes away on both paths. Only an
     * OK response advances; otherwise the error code and message are shown and the user stays here
     * to try again.
     */
    Response.Listener<JSONObject> upDataResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                gotoPerfectInformationPageFourActivity();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };
    /**
     * On a transport failure there is no server error code, so an empty code and Volley's message
     * are passed instead.
     */
    Response.ErrorListener upDataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingGifDialog != null && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            ShowError("", error.getMessage());
        }
    };

    /**
     * 数据提交
     */
    public void upData() {
        // Every profile field is sent, not only the two edited here. Nickname, sex, height and
        // weight are taken unchanged from the local record.
        HashMap<String, String> upDataMap = new HashMap<String, String>();
        upDataMap.put("actioncode", "mine_update_info");
        upDataMap.put("user_guid", loginUserInfo.getUser_guid());
        upDataMap.put("nickname", loginUserInfo.getNickname());
        upDataMap.put("sex", loginUserInfo.getSex());
        upDataMap.put("born_date", loginUserInfo.getBorn_date());
        upDataMap.put("city", loginUserInfo.getCity());
        upDataMap.put("height", loginUserInfo.getHeight());
        upDataMap.put("weight", loginUserInfo.getWeight());
        // The timestamp sent and the one the token is built from must be the same value, so it is
        // read once and used for both.
        String timeStamp = Tool.getTimeStamp();
        upDataMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        upDataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        // Returns at once. The result arrives later in upDataResponseListener or
        // upDataErrorListener.
        VolleyQueue.getInstance(mActivity).onRequestPost(upDataMap, UrlUtil.URL_MINEINFORMATION, upDataResponseListener, upDataErrorListener);
    }
}
