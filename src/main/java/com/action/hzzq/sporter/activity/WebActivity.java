package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.view.DialogHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页类
 * 
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both come from Intent extras; url is loaded at the end of initView, and title replaces the
	 * header text only when non-empty.
	 */
	private String url;
	private String title;

	private TextView tv_load_course;
	private Activity mActivity;
	/**
	 * Re-read from the database on each intercepted link, so a login made after this page opened
	 * counts on the next click.
	 */
	private LoginUserInfo loginUserInfo;
	private SimpleDraweeView webView_web_loading;
	private LinearLayout ib_web_left;

	private WebView webView_web_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		mActivity = this;

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
		}
		initView();
	}

	private void initView() {
		webView_web_loading = (SimpleDraweeView) findViewById(R.id.webView_web_loading);

		// Animated loading image, started hidden here and then shown or hidden by
		// onProgressChanged below.
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(
						Uri.parse("res://com.action.hzzq.sporter/2130837632")).build();
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest).setAutoPlayAnimations(true)
				.build();
		webView_web_loading.setController(controller);
		webView_web_loading.setVisibility(View.GONE);

		ib_web_left = (LinearLayout) findViewById(R.id.ib_web_left);
		tv_load_course = (TextView) findViewById(R.id.tv_load_course);
		webView_web_layout = (WebView) findViewById(R.id.webView_web_layout);
		// Colour 0 is fully transparent, so the layout behind the WebView shows through until
		// content is drawn.
		webView_web_layout.setBackgroundColor(0);
		if (!TextUtils.isEmpty(title))
			tv_load_course.setText(title);

		// With LOAD_NO_CACHE every load goes to the network rather than reusing cached copies.
		webView_web_layout.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webView_web_layout.getSettings().setDomStorageEnabled(true); // 设置可以使用localStorage
		webView_web_layout.getSettings().setDatabaseEnabled(true);

		webView_web_layout.getSettings().setJavaScriptEnabled(true);
		webView_web_layout.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loginUserInfo = LoginUserInfoDataBase.getInstance(
						mActivity).getUserInfo();

				// Such links open a new WebActivity stacked on this one, titled with the
				// basketball score string, rather than loading in place.
				if (url.contains("http://www")) {
					Intent intent = new Intent(mActivity, WebActivity.class);
					Bundle b = new Bundle();
					b.putString("title",
							getString(R.string.app_basketball_score));
					b.putString("url", url);
					intent.putExtras(b);
					startActivity(intent);
				} else {
					String jsonText;
					try {
						// 去掉前缀，剩余部分为URL编码的JSON
						jsonText = url.substring(7, url.length()).replace(
								"%7B", "{").replace("%2C", ",");
						JSONObject jObject = new JSONObject(jsonText);
						// getString throws JSONException when "type" or "value" is missing, which
						// the catch below turns into an error message.
						String type = jObject.getString("type");
						String value = jObject.getString("value");
						if(!TextUtils.isEmpty(loginUserInfo.getUser_guid())){
							if (type.equals("team")) {
								String isMember;
	
								// isMember becomes "1" when the team table holds a row for this
								// user guid and team id, and is_leader becomes "1" only when that
								// row's creator flag is also "1"; both travel as strings.
								if (TeamsInfoDataBase
										.getInstance(mActivity)
										.hasTeamsWithGuidAndTeamId(
												loginUserInfo.getUser_guid(),
												value) == true) {
									isMember = "1";
								} else {
									isMember = "0";
								}
								String is_leader = "0";
								if(isMember.equals("1")){
									TeamsInfo demo = TeamsInfoDataBase.getInstance(mActivity)
											.getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), value);
									if(demo.getIs_creator().equals("1")){
										is_leader = "1";
									}
								}
								Intent intent = new Intent(mActivity, SearchTeamsMessageActivity.class);
								intent.putExtra("team_id", value);
								intent.putExtra("is_members", isMember);
								intent.putExtra("is_creator", is_leader);
								startActivity(intent);
								
							} else if (type.equals("user")) {
								Intent intent = new Intent(mActivity,SearchFriendsMessageActivity.class);
								intent.putExtra("user_id", value);
								startActivity(intent);
							}
						} else {
							// 无登录需要打开登录界面
							DialogHelper dh = new DialogHelper(mActivity);
							dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(mActivity, LoginActivity.class);
									mActivity.startActivity(intent);
									dialog.cancel();
								}
							});
							dh.show(getResources().getString(R.string.dialog_login_text));
						} 
					} catch (JSONException e) {
						e.printStackTrace();
						Tool.ShowError(mActivity, "",mActivity.getResources()
								.getString(R.string.Toast_json_error));
					}
				}

				// Returning true on every branch stops the WebView from loading the link itself,
				// so the current page stays shown.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the WebView; nothing here makes it visible again.
				webView_web_layout.setVisibility(View.GONE);
				Tool.ShowError(mActivity, "",mActivity.getResources()
						.getString(R.string.Toast_network_error));
			}
		});
		webView_web_layout.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only the values 0 and 100 change the indicator; progress in between leaves it as
				// it is.
				if (newProgress == 0) {
					webView_web_loading.setVisibility(View.VISIBLE);
				} else if (newProgress == 100) {
					webView_web_loading.setVisibility(View.GONE);
				}
			}
		});
		ib_web_left.setOnClickListener(this);
		// Loaded last so the clients set above already receive the first load's callbacks.
		webView_web_layout.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_web_left:
			finish();
			break;
		default:
			break;
		}
	}
}
