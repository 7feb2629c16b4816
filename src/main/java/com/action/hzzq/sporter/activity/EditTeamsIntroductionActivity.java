/*
 * Lets the user edit a team introduction that arrives in the "team_introduce" intent extra, and
 * hands the edited text back to the caller as an activity result. onCreate reads the extra before
 * initView, because initView copies it into the edit box. The left bar finishes without a result.
 * The right bar runs saveIntroduce, which returns only text that is non-empty and at most 200
 * characters, under result code 101 and the same extra key.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;

public class EditTeamsIntroductionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_load_course;
    private EditText editText_editintroduction_name;
    private TextView textView_editintroduction_title;
    private LinearLayout ib_editintroduction_left;
    private LinearLayout ib_editintroduction_right;
    private Activity mActivity;
    /**
     * Null when the launching intent lacks the extra, and setText then shows an empty box.
     */
    private String team_introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_introduction);
        mActivity = this;
        Intent intent = this.getIntent();
        if(intent!=null){
            team_introduce = intent.getStringExtra("team_introduce");
        }
        initView();
    }

    private void initView() {
        ib_editintroduction_left = (LinearLayout) findViewById(R.id.ib_editintroduction_left);
        ib_editintroduction_right = (LinearLayout) findViewById(R.id.ib_editintroduction_right);
        tv_load_course = (TextView) findViewById(R.id.tv_load_course);
        textView_editintroduction_title = (TextView) findViewById(R.id.textView_editintroduction_title);
        editText_editintroduction_name = (EditText) findViewById(R.id.editText_editintroduction_name);
        tv_load_course.setText(getString(R.string.action_modify_team_intro));
        textView_editintroduction_title.setText(getString(R.string.textview_update_teamdata_edit_introduction_intro));
        editText_editintroduction_name.setText(team_introduce);
        ib_editintroduction_left.setOnClickListener(this);
        ib_editintroduction_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_editintroduction_left:
                // Finishing here sets no result, so the caller gets the default cancelled result
                // and no extra.
                finish();
                break;
            case R.id.ib_editintroduction_right:
                saveIntroduce();
                break;
            default:
                break;
        }
    }


    private void saveIntroduce() {
        String introduce = editText_editintroduction_name.getText().toString();

        // TextUtils.isEmpty only checks for null or zero length, so a string of spaces passes this
        // check.
        if (TextUtils.isEmpty(introduce)){
            Toast.makeText(mActivity,"团队介绍不能为空！",Toast.LENGTH_LONG).show();
        }else{
            // Length counts UTF-16 chars: 200 passes, while 201 shows the too-long toast and keeps
            // the screen open.
            if (introduce.length()>200){
                Toast.makeText(mActivity,"团队介绍太长！",Toast.LENGTH_LONG).show();
            }else{
                Intent intent = new Intent();
                intent.putExtra("team_introduce", introduce);
                setResult(101, intent);
                finish();
            }
        }
    }
}
