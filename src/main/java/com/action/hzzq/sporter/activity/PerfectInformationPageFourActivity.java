/*
 * Profile-setup step that collects the user's height and weight. Starting values are picked from
 * the stored sex, and two tune wheels keep the height and weight strings and their labels in step
 * as they move. The enter button writes both values into the local user record first, then posts
 * the whole profile with a signed token. The listeners dismiss the loading dialog and close the
 * screen on success. The left and right header buttons both close the screen without saving.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.action.hzzq.sporter.view.HorizontalTuneWheel;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.action.hzzq.sporter.view.VerticalTuneWheel;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class PerfectInformationPageFourActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_perfectinformationpagefour_left;
    private LinearLayout ib_perfectinformationpagefour_right;
    private ImageView imageView_perfectinformationpagefour_logo;
    private TextView textView_perfectinformationpagefour_hight;
    private TextView textView_perfectinformationpagefour_weight;
    private VerticalTuneWheel wheel_perfectinformationpagefour_height;
    private HorizontalTuneWheel wheel_perfectinformationpagefour_weight;
    private LoadingDialog loadingGifDialog;
    private LoginUserInfo loginUserInfo;
    private Button button_perfectinformationpagefour_enter;
    /**
     * Current selections kept as strings. They are seeded in initView, rewritten by the wheel
     * listeners, and read by upData.
     */
    private String weight;
    private String height;
    private Activity mActivity;
    /**
     * Passed as the second argument of initViewParam to both wheels.
     */
    private static final int MOD_TYPE_ONE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perfect_information_page_four);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initView();
        initLoadingView();
    }

    private void initView() {
        ib_perfectinformationpagefour_left = (LinearLayout) findViewById(R.id.ib_perfectinformationpagefour_left);
        ib_perfectinformationpagefour_right = (LinearLayout) findViewById(R.id.ib_perfectinformationpagefour_right);
        imageView_perfectinformationpagefour_logo = (ImageView) findViewById(R.id.imageView_perfectinformationpagefour_logo);
        textView_perfectinformationpagefour_hight = (TextView) findViewById(R.id.textView_perfectinformationpagefour_hight);
        textView_perfectinformationpagefour_weight = (TextView) findViewById(R.id.textView_perfectinformationpagefour_weight);
        wheel_perfectinformationpagefour_height = (VerticalTuneWheel) findViewById(R.id.wheel_perfectinformationpagefour_height);
        wheel_perfectinformationpagefour_weight = (HorizontalTuneWheel) findViewById(R.id.wheel_perfectinformationpagefour_weight);
        button_perfectinformationpagefour_enter = (Button) findViewById(R.id.button_perfectinformationpagefour_enter);
        // Only the exact string "1" picks the male image and the 170/60 defaults. Any other value
        // gets the female image and 160/50.
        if (loginUserInfo.getSex().equals("1")) {
            imageView_perfectinformationpagefour_logo.setImageResource(R.drawable.cartoon_male);
            height = "170";
            weight = "60";
        } else {
            imageView_perfectinformationpagefour_logo.setImageResource(R.drawable.cartoon_female);
            height = "160";
            weight = "50";
        }
        textView_perfectinformationpagefour_weight.setText(weight);
        textView_perfectinformationpagefour_hight.setText(height);
        // The wheels start from the same default strings the labels show, so a user who never
        // touches a wheel still submits the defaults.
        wheel_perfectinformationpagefour_weight.initViewParam(Integer.parseInt(weight), MOD_TYPE_ONE);
        wheel_perfectinformationpagefour_height.initViewParam(Integer.parseInt(height), MOD_TYPE_ONE);

        ib_perfectinformationpagefour_left.setOnClickListener(this);
        ib_perfectinformationpagefour_right.setOnClickListener(this);
        button_perfectinformationpagefour_enter.setOnClickListener(this);
        wheel_perfectinformationpagefour_height.setValueChangeListener(new VerticalTuneWheel.OnVerticalValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Reads the wheel's getValue() instead of the callback argument and truncates it
                // to an int. For example, 172.8 becomes "172".
                height = Integer.toString((int) wheel_perfectinformationpagefour_height.getValue());
                textView_perfectinformationpagefour_hight.setText(height);
            }
        });

        wheel_perfectinformationpagefour_weight.setValueChangeListener(new HorizontalTuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                weight = Integer.toString((int) wheel_perfectinformationpagefour_weight.getValue());
                textView_perfectinformationpagefour_weight.setText(weight);
            }

        });
    }

    private void initLoadingView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadingGifDialog = new LoadingDialog(view, mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_perfectinformationpagefour_left:
                //关闭当前Activity
                finish();
                break;
            // Same as the left button: closes without calling upData, so a changed selection is
            // not saved.
            case R.id.ib_perfectinformationpagefour_right:
                finish();
                break;
            case R.id.button_perfectinformationpagefour_enter:
                upData();
                break;
        }
    }

    public void upData() {
        loadingGifDialog.showAtLocation(button_perfectinformationpagefour_enter, Gravity.CENTER, 0, 0);
        // The local database record is updated before the request is sent. The stored height and
        // weight therefore change even when the server call fails.
        loginUserInfo.setWeight(weight);
        loginUserInfo.setHeight(height);
        LoginUserInfoDataBase.getInstance(mActivity).update(loginUserInfo);
        HashMap<String, String> upDataMap = new HashMap<String, String>();
        upDataMap.put("actioncode", "mine_update_info");
        upDataMap.put("user_guid", loginUserInfo.getUser_guid());
        // Every other profile field is resent from the stored record, so the server receives the
        // complete profile and not just the two edited values.
        upDataMap.put("nickname", loginUserInfo.getNickname());
        upDataMap.put("sex", loginUserInfo.getSex());
        upDataMap.put("born_date", loginUserInfo.getBorn_date());
        upDataMap.put("city", loginUserInfo.getCity());
        upDataMap.put("height", loginUserInfo.getHeight());
        upDataMap.put("weight", loginUserInfo.getWeight());
        String timeStamp = Tool.getTimeStamp();
        upDataMap.put("timestamp", timeStamp);
        // Same two-step signing as the other profile requests. The token depends on the exact
        // timestamp placed in the map above.
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        upDataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(upDataMap, UrlUtil.URL_MINEINFORMATION, upDataResponseListener, upDataErrorListener);


    }

    Response.Listener<JSONObject> upDataResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            // 判断LoadingDialog是否存在
            if (null != loadingGifDialog && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            if (rh.isResponseOK()) {
                Toast.makeText(mActivity, R.string.button_fragment_loginorregister_registered_text_confirm, Toast.LENGTH_LONG).show();
                finish();
            } else {
                ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    Response.ErrorListener upDataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != loadingGifDialog && loadingGifDialog.isShowing()) {
                loadingGifDialog.dismiss();
            }
            // A Volley failure has no server error code, so an empty string is passed and only the
            // exception message is shown.
            ShowError("", error.getMessage());
        }
    };
}
