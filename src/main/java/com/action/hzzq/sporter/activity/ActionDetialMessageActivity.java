/*
 * Displays one activity's details from the intent extras. onCreate reads the extras Bundle once
 * into data, then initView binds the layout's views, fills the five text fields and sets the six
 * requirement marks through showFlag. Both initView and showFlag read data, so data has to be set
 * before initView runs. setContentView has to come first so that findViewById finds the views. The
 * back container, which closes the screen, is the only view given a click listener.
 */
package com.action.hzzq.sporter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;

/**
 * 活动详细信息：the full description of an activity from the ActionDetails bundle, with a mark for
 * each proof an entrant must bring.
 */
public class ActionDetialMessageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_actionmessage_left;
    private TextView textView_actiondetialmessage_name;
    private TextView textView_actiondetialmessage_time;
    private TextView textView_actiondetialmessage_deadline;
    private TextView textView_actiondetialmessage_address;
    private TextView textView_actiondetialmessage_content;
    private ImageView imageView_actiondetialmessage_is_need2check;
    private ImageView imageView_actiondetialmessage_need_idcard;
    private ImageView imageView_actiondetialmessage_need_insurance;
    private ImageView imageView_actiondetialmessage_need_studentid;
    private ImageView imageView_actiondetialmessage_need_proof;
    private ImageView imageView_actiondetialmessage_need_other;
    /**
     * Holds the intent extras, or an empty Bundle when none were passed; onCreate gives it a
     * non-null value on both branches, so the getString calls below need no null check.
     */
    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_action_message);
        data = getIntent().getExtras();
        // Without extras an empty Bundle is used, so each getString below returns null instead of
        // the call failing on a null Bundle.
        if (data == null) {
            data = new Bundle();
        }
        initView();
    }

    private void initView() {
        ib_actionmessage_left = (LinearLayout) findViewById(R.id.ib_actionmessage_left);
        textView_actiondetialmessage_name = (TextView) findViewById(R.id.textView_actiondetialmessage_name);
        textView_actiondetialmessage_time = (TextView) findViewById(R.id.textView_actiondetialmessage_time);
        textView_actiondetialmessage_deadline = (TextView) findViewById(R.id.textView_actiondetialmessage_deadline);
        textView_actiondetialmessage_address = (TextView) findViewById(R.id.textView_actiondetialmessage_address);
        textView_actiondetialmessage_content = (TextView) findViewById(R.id.textView_actiondetialmessage_content);
        imageView_actiondetialmessage_is_need2check = (ImageView) findViewById(R.id.imageView_actiondetialmessage_is_need2check);
        imageView_actiondetialmessage_need_idcard = (ImageView) findViewById(R.id.imageView_actiondetialmessage_need_idcard);
        imageView_actiondetialmessage_need_insurance = (ImageView) findViewById(R.id.imageView_actiondetialmessage_need_insurance);
        imageView_actiondetialmessage_need_studentid = (ImageView) findViewById(R.id.imageView_actiondetialmessage_need_studentid);
        imageView_actiondetialmessage_need_proof = (ImageView) findViewById(R.id.imageView_actiondetialmessage_need_proof);
        imageView_actiondetialmessage_need_other = (ImageView) findViewById(R.id.imageView_actiondetialmessage_need_other);

        textView_actiondetialmessage_name.setText(data.getString("activity_name"));
        // The time is shown as one range, for example start "09:00" and end "11:00" give "09:00 -
        // 11:00"; city and address below are joined the same way with a single space.
        textView_actiondetialmessage_time.setText(data.getString("activity_start_time") + " - " + data.getString("activity_end_time"));
        textView_actiondetialmessage_deadline.setText(data.getString("activity_deadline"));
        textView_actiondetialmessage_address.setText(data.getString("activity_city") + " " + data.getString("activity_address"));
        textView_actiondetialmessage_content.setText(data.getString("activity_content"));
        // Flags are the strings "1" (required) and "0"; a mark is shown only for "1".
        showFlag(imageView_actiondetialmessage_is_need2check, "activity_is_need2check");
        showFlag(imageView_actiondetialmessage_need_idcard, "need_idcard");
        showFlag(imageView_actiondetialmessage_need_insurance, "need_insurance");
        showFlag(imageView_actiondetialmessage_need_studentid, "need_studentid");
        showFlag(imageView_actiondetialmessage_need_proof, "activity_need_proof");
        showFlag(imageView_actiondetialmessage_need_other, "need_other");

        ib_actionmessage_left.setOnClickListener(this);
    }

    /**
     * The check is written as "1".equals(value), so a key missing from the Bundle gives null and
     * hides the mark just like "0". INVISIBLE rather than GONE keeps the space the mark takes in
     * the layout, whatever the flag.
     */
    private void showFlag(ImageView imageView, String key) {
        imageView.setVisibility("1".equals(data.getString(key)) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back container is registered with this listener, so the default branch is not
        // reached from this screen's own views.
        switch (v.getId()) {
            case R.id.ib_actionmessage_left:
                finish();
                break;
            default:
                break;
        }
    }
}
