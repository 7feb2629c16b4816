/*
 * Edits the logged-in user's nickname. onCreate loads the stored LoginUserInfo before initView
 * prefills the edit box from it. Saving returns the new name to the caller instead of writing it
 * to the database. The right bar calls keyboardForces and then saveNickName, which accepts a
 * non-empty name of at most 8 characters and returns it under result code 102 in the "nickname"
 * extra.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;

public class EditUserNameAcitivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ib_editusername_left;
    private LinearLayout ib_editusername_right;
    private EditText editText_editname_name;
    private Activity mActivity;
    private LoginUserInfo loginUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_username);
        mActivity = this;
        // Must run before initView, which reads getNickname from this object.
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        initView();
    }

    private void initView() {
        ib_editusername_left = (LinearLayout) findViewById(R.id.ib_editusername_left);
        ib_editusername_right = (LinearLayout) findViewById(R.id.ib_editusername_right);
        editText_editname_name = (EditText) findViewById(R.id.editText_editname_name);
        editText_editname_name.setText(loginUserInfo.getNickname());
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
                saveNickName();
                break;
            default:
                break;
        }
    }


    public void saveNickName() {
        String name = editText_editname_name.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mActivity, "用户名称不能为空！" , Toast.LENGTH_LONG).show();
        } else if(name.length()>8) {
            Toast.makeText(mActivity, "用户名称太长！", Toast.LENGTH_LONG).show();
        }else{
            Intent intent = new Intent();
            intent.putExtra("nickname", name);
            // Result code 102 is also used by the team-name screen, so only the extra key tells
            // the two results apart.
            setResult(102, intent);
            finish();
        }
    }
}
