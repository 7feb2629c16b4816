/*
 * Shows a user's name, avatar and a QR code built from that user's profile, all taken from Intent
 * extras. initAction puts "info_type" "user", the user id, a timestamp and several profile fields
 * into a JSON object, encrypts its UTF-8 bytes with TripleDES using the given string's bytes as
 * key, and Base64-encodes the result. That text goes to init2Code, which draws it as a QR code
 * sized from half the screen width. initView must run before initAction because it binds the views
 * that initAction fills.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.encryption.BASE64Encoder;
import com.action.hzzq.sporter.encryption.TripleDES;
import com.action.hzzq.sporter.util.Tool;
import com.dtr.zxing.utils.EncodingHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class ZxCodeActivity extends BaseActivity implements View.OnClickListener {
	private Activity mActivity;
	private String user_id;
	private String user_name;
	private String user_logo;
	private String user_age;
	private String user_height;
	private String user_weight;
	private String user_city;
	private String user_level;
	private String user_attack;
	private String user_tags;
	private String user_sex;
	
	private SimpleDraweeView imageView_2dcode_user_head;
	private TextView textView_2dcode_user_name;
	private ImageView imageView_2dcode_usercode;
	private LinearLayout ib_2dcode_left;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_2d_code);
		Intent intent = getIntent();
		if(intent != null){
			// The name is read from the "nickname" extra; any extra that is absent leaves its
			// field null.
			user_id = intent.getStringExtra("user_id");
			user_name = intent.getStringExtra("nickname");
			user_logo = intent.getStringExtra("user_logo");
			user_age = intent.getStringExtra("user_age");
			user_height = intent.getStringExtra("user_height");
			user_weight = intent.getStringExtra("user_weight");
			user_city = intent.getStringExtra("user_city");
			user_level = intent.getStringExtra("user_level");
			user_tags = intent.getStringExtra("user_tags");
			user_attack = intent.getStringExtra("user_attack");
			user_sex = intent.getStringExtra("user_sex");
		}
		initView();
		initAction();
	}

	private void initView() {
		imageView_2dcode_user_head = (SimpleDraweeView) findViewById(R.id.imageView_2dcode_user_head);
		textView_2dcode_user_name = (TextView) findViewById(R.id.textView_2dcode_user_name);
		imageView_2dcode_usercode = (ImageView) findViewById(R.id.imageView_2dcode_usercode);
		ib_2dcode_left = (LinearLayout) findViewById(R.id.ib_2dcode_left);
		ib_2dcode_left.setOnClickListener(this);
	}
	
	private void initAction(){
		textView_2dcode_user_name.setText(user_name);
		imageView_2dcode_user_head.setImageURI(Uri
				.parse(user_logo));
		
		try {
			// A HashMap gives no key order, so the order of fields in the JSON text is not fixed.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("info_type", "user");
			map.put("info_id",user_id);
			map.put("time", Tool.getTimeStamp());
			map.put("user_name", user_name);
			map.put("user_age", user_age);
			map.put("user_height", user_height);
			map.put("user_weight", user_weight);
			map.put("user_city", user_city);
			map.put("user_sex", user_sex);
			JSONObject jsonObject = new JSONObject(map);

			// 用户信息经3DES加密后再Base64编码
			BASE64Encoder base64Encoder = new BASE64Encoder();
			// The key comes from the string's bytes in the platform default charset, while the
			// JSON text is encoded as UTF-8.
			String lock = base64Encoder.encode(TripleDES.encryptMode(
					"REPLACE_WITH_24_BYTE_KEY".getBytes(), jsonObject.toString().getBytes("UTF-8")));

			init2Code(lock);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
	}
	//---------生成二维码----------------
	private void init2Code(String url) {
		try {
			// 屏幕分辨率
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Size comes from the display width: for example, a 1080-pixel-wide screen passes 540
			// to createQRCode.
			int width = metric.widthPixels;

			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, width / 2);
			imageView_2dcode_usercode.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
	//---------点击事件----------------
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.ib_2dcode_left://返回
			finish();
			break;

		default:
			break;
		}
	}
}
