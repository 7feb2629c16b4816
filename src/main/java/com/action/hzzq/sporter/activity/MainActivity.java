/*
 * Hosts the main screen in a left-side sliding menu, adding the menu fragment on a fresh start and
 * swapping the main content through switchContent. onCreate also decides whether to ask the server
 * for a newer version: it reads the cached "version" response and calls checkUpdate when none
 * exists or the cache is older than three days. The response listener deletes and re-adds that
 * cache entry on each response, then compares the server's version_code with the installed one.
 * When the server's is higher, it opens a popup whose OK button starts UpdateAppActivity.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.CacheInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.fragment.HomeFragment;
import com.action.hzzq.sporter.fragment.LeftMenuFragment;
import com.action.hzzq.sporter.greendao.CacheInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.UpdatePopupWindows;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {
	private Fragment mContent;
	private LeftMenuFragment mLeftMenu;
	private SlidingMenu sm;
	private HomeFragment mHomeFragment;
	private UpdatePopupWindows mUpdatePopupWindows;
	/**
	 * Cubic ease-out curve f(t) = (t-1)^3 + 1, with f(0) = 0 and f(1) = 1: t = 0.5 gives -0.125 +
	 * 1 = 0.875, so most of the motion happens early.
	 */
	private static Interpolator interp = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};
	private SlidingMenu.CanvasTransformer mTransformer;
	private Activity activity;
	private boolean re;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化slidingmenu动画
		initAnimation();

		sm = getSlidingMenu();
		setContentView(R.layout.act_main);
		activity = this;

		setBehindContentView(R.layout.menu_left_frag);
		// On recreation the fragment manager restores the menu fragment, so it is only added on a
		// fresh start, and mLeftMenu stays null otherwise.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mLeftMenu = new LeftMenuFragment();
			t.replace(R.id.menu_left_frag, mLeftMenu, "Left");
			t.commit();
		}

		// customize the SlidingMenu
		sm.setSecondaryShadowDrawable(R.drawable.rightshadow);// 右侧菜单阴影
		sm.setShadowDrawable(R.drawable.shadow);// 设置菜单阴影
		sm.setShadowWidthRes(R.dimen.shadow_width);// 菜单阴影宽度
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 菜单关闭时宽度
		sm.setFadeDegree(0.f);// 拉起菜单时，显示部分的透明度0.0f-1.0f
		sm.setBehindScrollScale(0.0f);// 当菜单从无到有时，菜单的宽度。0.0f-1.0f
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置菜单滑动模式
		sm.setMode(SlidingMenu.LEFT);// 设置菜单位置，目前只做左侧

		// mTransformer must be built by initAnimation before this call; its transformCanvas is
		// empty, so the menu canvas is drawn untransformed while sliding.
		sm.setBehindCanvasTransformer(mTransformer);// 弹出菜单时的滑动

		sm.setBackgroundColor(getResources().getColor(
				R.color.navigation_drawer_fragment_background));

		// Looked up with the same empty user guid that the response listener stores, so the
		// version check is not tied to the logged-in user.
		boolean i = CacheInfoDataBase.getInstance(activity)
				.hasCacheWithType("", "version");
		if (i) {
			CacheInfo cacheInfo = CacheInfoDataBase.getInstance(activity)
					.getCacheWithType("", "version");
			String time = Tool.getTime();
			long mtime = Tool.getIntTime(time)
					- Tool.getIntTime(cacheInfo.getTime());
			// 259200, which is three days only if Tool.getIntTime counts seconds. The cache time
			// is written only when a response arrives and the error listener does nothing, so
			// after a failed request the next launch checks again; any response, even an error
			// one, restarts the window.
			long cycle = 1 * 3 * 24 * 60 * 60;// 三天
			if (mtime > cycle) {
				checkUpdate();
			}
		} else {
			checkUpdate();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initAnimation() {
		mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
			}
		};
	}

	/**
	 * mContent records the requested fragment even when it is already shown, and the menu is
	 * closed in both cases.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replacing the fragment shown by itself would take it off the screen
		if (manager.findFragmentById(R.id.content_frame) != fragment) {
			transaction.replace(R.id.content_frame, fragment);
			transaction.commit();
		}
		getSlidingMenu().showContent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back sends a home intent instead of finishing, so this activity is not destroyed by the
		// Back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	private void initUpdateAppPopView(String content) {
		View contentView = getLayoutInflater().inflate(
				R.layout.pop_update_app_view, null, false);
		LinearLayout layout = (LinearLayout) contentView
				.findViewById(R.id.linearLayout_popupdateapp_layout);
		TextView textView_popupdateapp_content = (TextView) contentView
				.findViewById(R.id.textView_popupdateapp_content);
		Button button_popupdateapp_cancel = (Button) contentView
				.findViewById(R.id.button_popupdateapp_cancel);
		Button button_popupdateapp_ok = (Button) contentView
				.findViewById(R.id.button_popupdateapp_ok);
		TextView textView_popupdateapp_title = (TextView) contentView
				.findViewById(R.id.textView_popupdateapp_title);
		textView_popupdateapp_content.setText(content);
		// The title is v plus versionName, or just "v" when the package lookup fails.
		textView_popupdateapp_title.setText("v" + getVersionName());
		button_popupdateapp_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mUpdatePopupWindows != null && mUpdatePopupWindows != null)
					if (mUpdatePopupWindows.isShowing()) {
						mUpdatePopupWindows.dismiss();
					}
			}
		});
		// One tap both starts UpdateAppActivity and dismisses the popup; cancel only dismisses,
		// and outside touches do not close it.
		button_popupdateapp_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, UpdateAppActivity.class);
				startActivity(intent);
				if (mUpdatePopupWindows != null && mUpdatePopupWindows != null)
					if (mUpdatePopupWindows.isShowing()) {
						mUpdatePopupWindows.dismiss();
					}
			}
		});
		mUpdatePopupWindows = new UpdatePopupWindows(contentView, activity);
		mUpdatePopupWindows.setBackgroundDrawable(new BitmapDrawable());
		mUpdatePopupWindows.setOutsideTouchable(false);
		mUpdatePopupWindows.setTouchable(true);
		mUpdatePopupWindows.setFocusable(true);
		// The popup is rebuilt on each call, and the new instance replaces the one held in
		// mUpdatePopupWindows.
		mUpdatePopupWindows.showAtLocation(sm, Gravity.CENTER, 0, 0);
	}

	private void checkUpdate() {
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(
				activity).getUserInfo();
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("actioncode", "version");
		infoMap.put("user_guid", loginUserInfo.getUser_guid());
		// The installed versionCode is sent as a string; the response listener compares the
		// server's code against the same value.
		infoMap.put("version_code", getVersionCode() + "");
		String timestamp = Tool.getTimeStamp();
		infoMap.put("timestamp", timestamp);
		String token = MessageTokenEncode.getTimeStampToken(timestamp);
		infoMap.put("token",
				MessageTokenEncode.getUserGuidToken(token,
						loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(infoMap,
				UrlUtil.URL_SETTING, responseListener, errorListener);
	}

	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			CacheInfo mCacheInfo = new CacheInfo();
			mCacheInfo.setAction_code("version");
			mCacheInfo.setCache_id(Tool.createGreenDaoId());
			mCacheInfo.setJson(response.toString());
			mCacheInfo.setTime(Tool.getTime());
			mCacheInfo.setUser_guid("");
			// The old version entry is removed by empty user guid and type before the new one is
			// added, and the new entry's time starts the next three-day window read in onCreate.
			CacheInfoDataBase.getInstance(activity).deleteWithUserGuidAndType(
					"", "version");
			CacheInfoDataBase.getInstance(activity).add(mCacheInfo);
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK()) {
				JSONObject jo;
				try {
					// Only the first element of the data array is read.
					jo = rh.getDataJsonArray().getJSONObject(0);

					int mServerVersionCode = Integer.parseInt(jo
							.getString("version_code"));
					int mLocalVersionCode = getVersionCode();
					// Only a strictly higher server code prompts; equal codes show nothing.
					if (mLocalVersionCode < mServerVersionCode) {
						String content = jo.getString("version_information");
						// The notes use "-----" as a line break and "=====" as a paragraph break:
						// "Fixes-----Speed=====Thanks" becomes "Fixes\nSpeed\n\nThanks".
						content = content.replace("-----", "\n").replace(
								"=====", "\n\n");
						initUpdateAppPopView(content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Returns 0 when the package lookup fails, in which case any positive server code triggers the
	 * update popup.
	 */
	private int getVersionCode() {
		PackageManager packageManager = getPackageManager();
		int returnInt = 0;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			returnInt = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnInt;
	}

	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String returnstring = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			returnstring = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnstring;
	}
}
