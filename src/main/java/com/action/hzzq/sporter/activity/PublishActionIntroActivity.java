/*
 * Lets the user edit an intro text: the current text arrives in the "intro" extra and prefills the
 * field; save returns the edited text in an "intro" extra with a custom result code and closes,
 * while back just closes.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.action.hzzq.sporter.R;

/**
 * @category 项目或比赛的简介界面
 *
 */
public class PublishActionIntroActivity extends BaseActivity implements View.OnClickListener {

	private Activity mActivity;
	
	/** 返回 */
	private LinearLayout ib_publishactionintro_left;
	/** save */
	private LinearLayout ib_publishactionintro_right;
	/** 活动简介 */
	private EditText editText_publishactionintro_name;
	
	private String intro;
	
	/** 返回简介时的结果码 */
	private static final int RETRUE_SELECT_INTRO = 0x69;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish_action_intro);
		mActivity = this;
		
		Intent intent = getIntent();
		if (intent != null) {
			intro = intent.getStringExtra("intro");
		}
		
		initView();
	}

	private void initView() {
		ib_publishactionintro_left = (LinearLayout) findViewById(R.id.ib_publishactionintro_left);
		ib_publishactionintro_right = (LinearLayout) findViewById(R.id.ib_publishactionintro_right);
		editText_publishactionintro_name = (EditText) findViewById(R.id.editText_publishactionintro_name);
		
		// A missing or empty intro leaves the field as the layout defines it.
		if(!TextUtils.isEmpty(intro)) {
			editText_publishactionintro_name.setText(intro);
		}
		
		ib_publishactionintro_left.setOnClickListener(this);
		ib_publishactionintro_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_publishactionintro_left:
			finish();
			break;
		case R.id.ib_publishactionintro_right:
			gotoBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 将编辑后的简介返回
	 */
	private void gotoBack () {
		// Returned as typed, including an empty string, so the caller receives a cleared intro as
		// well.
		String str = editText_publishactionintro_name.getText().toString();
		Intent intent = new Intent ();
		intent.putExtra("intro", str);
		// Back uses finish() without setResult, so the caller does not get this code on cancel.
		setResult(RETRUE_SELECT_INTRO, intent);
		finish();
	}
}
