/*
 * Edits a team name that arrives in the "team_name" intent extra and returns it to the caller
 * through setResult. The name is loaded in onCreate before initView fills the edit box and sets
 * the title and header texts. The right bar calls the inherited keyboardForces and then
 * saveTeamsName. saveTeamsName accepts only a non-empty name of at most 15 characters and returns
 * it under code 102 with the same key, while the left bar finishes with no result.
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

public class EditTeamsNameAcitivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_editusername_left;
    private LinearLayout ib_editusername_right;
    private EditText editText_editname_name;
    private TextView textView_editname_title;
    private TextView tv_load_course;
    private Activity mActivity;
    /**
     * Null when the extra is missing, which leaves the edit box empty.
     */
    private String team_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the user-name layout, so initView overwrites its title and header text for the
        // team case.
        setContentView(R.layout.act_edit_username);
        mActivity = this;
        Intent intent = this.getIntent();
        if(intent!=null){
            team_name = intent.getStringExtra("team_name");
        }
        initView();
    }

    private void initView() {
        ib_editusername_left = (LinearLayout) findViewById(R.id.ib_editusername_left);
        ib_editusername_right = (LinearLayout) findViewById(R.id.ib_editusername_right);
        textView_editname_title = (TextView) findViewById(R.id.textView_editname_title);
        tv_load_course = (TextView) findViewById(R.id.tv_load_course);
        editText_editname_name = (EditText) findViewById(R.id.editText_editname_name);
        textView_editname_title.setText("请输入团队名称");
        editText_editname_name.setText(team_name);
        tv_load_course.setText("修改团队名称");
        ib_editusername_left.setOnClickListener(this);
        ib_editusername_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_editusername_left:
                finish();
                break;
            case R.id.ib_editusername_right:
                keyboardForces();
                saveTeamsName();
                break;
            default:
                break;
        }
    }

    public void saveTeamsName() {
        String name = editText_editname_name.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mActivity, "团队名称不能为空！" , Toast.LENGTH_LONG).show();
        } else if(name.length()>15) {
            Toast.makeText(mActivity, "团队名称太长！", Toast.LENGTH_LONG).show();
        }else{
            Intent intent = new Intent();
            intent.putExtra("team_name", name);
            setResult(102, intent);
            finish();
        }
    }
}
