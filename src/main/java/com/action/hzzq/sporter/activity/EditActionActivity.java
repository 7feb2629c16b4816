/*
 * Edit form for an existing activity, built on PublishActionActivity by overriding its hooks.
 * initData fills the inherited form views and fields from the extras. getActionCode and
 * putExtraParams turn the request into an update of the activity with the stored activity_id.
 * onSendSuccess notifies other screens and closes this one.
 */
package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.action.hzzq.sporter.R;

import java.util.HashMap;

/**
 * 修改活动：the publish form filled from the ActionDetails bundle. Sending posts activity_update
 * and tells the details page to reload.
 */
public class EditActionActivity extends PublishActionActivity {
    private Bundle data;
    private String activity_id;

    /**
     * The entry type of an existing activity cannot change.
     */
    @Override
    protected void initData() {
        data = getIntent().getExtras();
        if (data == null) {
            data = new Bundle();
        }
        // Kept for putExtraParams, which adds it to the request map; it is null when the extras
        // lack it.
        activity_id = data.getString("activity_id");
        editText_publishaction_name.setText(data.getString("activity_name"));
        intro = data.getString("activity_content");
        editText_publishaction_introduce.setText(intro);
        // start, end and closing are inherited fields set directly; the time field below shows
        // only the start, so end and deadline are held only in these fields.
        start = data.getString("activity_start_time");
        end = data.getString("activity_end_time");
        closing = data.getString("activity_deadline");
        editText_publishaction_time.setText(start);
        // The city goes into an inherited field, not into the address text.
        activity_city = data.getString("activity_city");
        editText_publishaction_address.setText(data.getString("activity_address"));
        editText_publishaction_teammunber_max.setText(data.getString("activity_max_num"));
        editText_publishaction_age_min.setText(data.getString("min_age"));
        editText_publishaction_age_max.setText(data.getString("max_age"));
        // Checked whenever activity_type is not "1", a missing type included: "1" gives unchecked,
        // while "2" or null gives checked.
        checkSwitchButton_publishaction_team.setChecked(!"1".equals(data.getString("activity_type")));
        checkSwitchButton_publishaction_team.setEnabled(false);
        // Each flag below is checked only for the string "1"; "0" or a missing key leaves the
        // switch off.
        checkSwitchButton_publishaction_agree.setChecked("1".equals(data.getString("activity_is_need2check")));
        checkSwitchButton_publishaction_id.setChecked("1".equals(data.getString("activity_need_proof")));
        checkSwitchButton_publishaction_id_image.setChecked("1".equals(data.getString("need_idcard")));
        checkSwitchButton_publishaction_insurance_image.setChecked("1".equals(data.getString("need_insurance")));
        checkSwitchButton_publishaction_student_image.setChecked("1".equals(data.getString("need_studentid")));
        checkSwitchButton_publishaction_other_image.setChecked("1".equals(data.getString("need_other")));
    }

    @Override
    protected String getActionCode() {
        return "activity_update";
    }

    @Override
    protected void putExtraParams(HashMap<String, String> hashMap) {
        // Only activity_id is added here; the rest of the map is whatever the parent built.
        hashMap.put("activity_id", activity_id);
    }

    @Override
    protected void onSendSuccess() {
        // ActionDetailsActivity fetches the activity again on this broadcast.
        Intent intent = new Intent();
        intent.setAction("com.action.hzzq.UPDATE_ACTION_DETAILS");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        Toast.makeText(mActivity, R.string.tip_modify_successs, Toast.LENGTH_LONG).show();
        // The screen closes right after the toast, and the toast stays on screen after the
        // activity ends.
        finish();
    }
}
