/*
 * Handles broadcasts from the push SDK. A passthrough payload is parsed as JSON and dispatched on
 * its command field; a client-id broadcast records the id and starts MainService. The message and
 * add commands store rows keyed on the logged-in user read from LoginUserInfoDataBase, and the
 * delete commands use the user_guid carried in the payload. After its database work, each command
 * sends LocalBroadcastManager intents so open screens reload. New messages also raise a system
 * notification, but only when isRunningForeground finds the app is not in the foreground.
 */
package com.action.hzzq.sporter.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.MainActivity;
import com.action.hzzq.sporter.activity.WallpaperActivity;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.application.BaseApplication;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.service.MainService;
import com.action.hzzq.sporter.util.Tool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-instance state, so each onReceive call works only from its Intent, the databases
 * and the static ClientId.
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Holds the client id from the latest action 10002 broadcast for other code to read; it stays
	 * an empty string until such a broadcast arrives.
	 */
	public static String ClientId = "";

	/**
	 * Reads the integer "action" extra and dispatches on it. Action 10001 carries a JSON payload
	 * and action 10002 carries the client id; any other action is only logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A broadcast with no extras has no action to read, so it is logged and dropped.
		if (bundle == null) {
			Log.d("GetuiSdk", "接收到一个空的bundle");
		} else {
			Log.d("GetuiSdk", "onReceive() action=" + bundle.getInt("action"));
			switch (bundle.getInt("action")) {
			case 10001: { // 透传消息
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decodes the bytes with the platform default charset, so the JSON text must
					// be encoded in that charset.
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "Got Payload:" + data);

					// A JSONException from a missing key or a malformed value stops the command at
					// that call and goes to the outer catch. Database rows already written are
					// kept, and later steps such as the refresh broadcasts are skipped.
					try {
						JSONObject data_json_all = new JSONObject(data);
						String command = data_json_all.getString("command");
						if (command.equals("user_notification_message")) {
							// 当前登录用户
							LoginUserInfo loginUserInfo = LoginUserInfoDataBase
									.getInstance(context).getUserInfo();
							// The "info" field holds the message as a JSON string, not a nested
							// object, so it is parsed a second time.
							JSONObject jo = new JSONObject(
									data_json_all.getString("info"));
							// 每次都刷新数据库
							NewsInfo info = new NewsInfo();
							info.setLogin_user_guid(loginUserInfo.getUser_guid());
							info.setMessage_id(jo.getString("message_id"));
							info.setMessage_code(jo.getString("message_code"));
							info.setMessage_status(jo
									.getString("message_status"));
							info.setMessage_is_read(jo
									.getString("message_is_read"));
							info.setFrom_user_nickname(jo
									.getString("from_user_nickname"));
							info.setFrom_user_guid(jo
									.getString("from_user_guid"));
							info.setFrom_user_logo(jo.getString("from_user_logo"));
							info.setTo_user_guid(jo.getString("to_user_guid"));
							info.setTo_user_nickname(jo
									.getString("to_user_nickname"));
							info.setTo_user_logo(jo.getString("to_user_logo"));
							info.setMessage_content(jo
									.getString("message_content"));
							info.setMessage_target_id(jo
									.getString("message_target_id"));
							info.setMessage_time(jo.getString("message_time"));
							info.setMessage_title(jo.getString("message_title"));
							info.setFrom_team_id(jo.getString("from_team_id"));
							// Stores the local receive time alongside the server's message_time.
							info.setAdd_timestamp(Tool.getTime());
							// 没有就添加有就更新
							if (NewsInfoDataBase.getInstance(context)
									.hasWithUserGuidAndMessageId(
											loginUserInfo.getUser_guid(),
											jo.getString("message_id"))) {
								// Upsert keyed on the logged-in user's guid and message_id, so a
								// repeated push for the same message overwrites the stored row
								// instead of duplicating it.
								NewsInfoDataBase.getInstance(context).update(
										info);
							} else {
								NewsInfoDataBase.getInstance(context).add(info);
							}

							/*
							 * @判断是否在后台
							 */
							if (!isRunningForeground(context)) {
								// 通知有新消息
								showNewMessageNotification(
										context,
										jo.getString("user_guid"));
							}

							// @刷新ViewFragment 显示有新消息
							LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
									.getInstance(context);
							// The two refresh broadcasts below go out whether or not the
							// notification was shown. Only receivers registered with
							// LocalBroadcastManager in this process receive them.
							Intent intentNoRead = new Intent();
							intentNoRead
									.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE");
							mLocalBroadcastManager.sendBroadcast(intentNoRead);

							// @刷新Activity 更新新消息
							Intent intentGetMessage = new Intent();
							intentGetMessage
									.setAction("com.action.hzzq.UPDATE_VIEW_ACTIVITY_HAS_NEW_MESSAGE");
							mLocalBroadcastManager.sendBroadcast(intentGetMessage);
						} 
						else if (command.equals("add_friends_info")) { // 添加好友
							JSONObject jo = new JSONObject(
									data_json_all.getString("info"));
							// 当前登录用户
							LoginUserInfo loginUserInfo = LoginUserInfoDataBase
									.getInstance(context).getUserInfo();
							// 每次都刷新数据库
							FriendsInfo friendsInfo = new FriendsInfo();
							// Owner guid falls back to an empty string when no user is logged in
							// or the guid is empty.
							friendsInfo
									.setUser_guid(loginUserInfo != null
											&& !TextUtils
													.isEmpty(loginUserInfo
															.getUser_guid()) ? loginUserInfo
											.getUser_guid() : "");
							friendsInfo.setNickname(jo.getString("nickname"));
							friendsInfo.setLogo(jo.getString("logo"));
							friendsInfo.setFriends_user_guid(jo
									.getString("friends_user_guid"));
							friendsInfo.setFriends_id(jo
									.getString("friends_id"));
							friendsInfo.setFriends_city(jo
									.getString("friends_city"));
							friendsInfo
									.setFriends_sex(jo.getString("friends_sex"));
							friendsInfo.setFriends_age(jo.getString("age"));
							friendsInfo.setFriends_height(jo.getString("height"));
							friendsInfo.setFriends_weight(jo.getString("weight"));

							CharacterParser characterParser = CharacterParser
									.getInstance();

							String pinyin = characterParser.getSelling(friendsInfo
									.getNickname());
							// The first letter of the nickname's pinyin becomes the sort key. For
							// example, if getSelling returns "zhangsan", sortString is "Z" and
							// passes the [A-Z] test; any other first character files the friend
							// under "#".
							String sortString = pinyin.substring(0, 1)
									.toUpperCase();

							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								friendsInfo.setSortLetters(sortString
										.toUpperCase());
							} else {
								friendsInfo.setSortLetters("#");
							}
							friendsInfo.setAdd_timestamp(Tool.getTime());

							// Tags, level and attributes are optional. A missing key is swallowed
							// here, so the basic friend is still saved, keeping any of these
							// fields that were read before the missing one.
							try {
								friendsInfo.setFriends_tags(jo
										.getString("friends_tags"));
								friendsInfo.setFriends_level(jo
										.getString("friends_level"));
								JSONArray friends_attribute_json_array = jo
										.getJSONArray("friends_attribute");
								JSONObject friends_attribute_json_obj = friends_attribute_json_array
										.getJSONObject(0);
								JSONArray sport_json_array = friends_attribute_json_obj
										.getJSONArray("sport");
								JSONObject sport_obj = sport_json_array
										.getJSONObject(0);
								// Only the first attribute object and its first sport entry are
								// used. The six values are joined in the fixed order atk, def, in,
								// out, pow, tec; for example 5, 3, 4, 2, 6, 7 gives "5,3,4,2,6,7".
								friendsInfo
										.setFriends_attack(sport_obj
												.getString("attr_atk")
												+ ","
												+ sport_obj
														.getString("attr_def")
												+ ","
												+ sport_obj
														.getString("attr_in")
												+ ","
												+ sport_obj
														.getString("attr_out")
												+ ","
												+ sport_obj
														.getString("attr_pow")
												+ ","
												+ sport_obj
														.getString("attr_tec"));
							} catch (JSONException e) {
							}
							// 没有就添加有就更新
							if (FriendsInfoDataBase.getInstance(context)
									.hasFriendsWithGuidAndFriendsId(
											loginUserInfo.getUser_guid(),
											jo.getString("friends_id"))) {
								// Upsert keyed on the logged-in user's guid and friends_id, so
								// pushes for an existing friend replace the stored row.
								FriendsInfoDataBase.getInstance(context)
										.update(friendsInfo);
							} else {
								FriendsInfoDataBase.getInstance(context).add(
										friendsInfo);
							}

							// @刷新好友列表
							LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
									.getInstance(context);
							Intent intentFriendsList = new Intent();
							intentFriendsList
									.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FRIENDS_LIST");
							mLocalBroadcastManager.sendBroadcast(intentFriendsList);
						} else if (command.equals("delete_friends_info")) { // 删除好友
							// Deletion uses the user_guid from the payload, not the logged-in
							// user's guid, together with friends_user_guid.
							JSONObject jo = new JSONObject(
									data_json_all.getString("info"));
							FriendsInfoDataBase
									.getInstance(context)
									.deleteWiteUserGuidAndFriendsGuid(
											jo.getString("user_guid"),
											jo.getString("friends_user_guid"));
							// @刷新好友列表
							LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
									.getInstance(context);
							Intent intentFriendsList = new Intent();
							intentFriendsList
									.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_FRIENDS_LIST");
							mLocalBroadcastManager.sendBroadcast(intentFriendsList);
						}else if (command.equals("add_teams_info")) {//添加战队
							JSONObject jo = new JSONObject(
									data_json_all.getString("info"));
							// 当前登录用户
							LoginUserInfo loginUserInfo = LoginUserInfoDataBase
									.getInstance(context).getUserInfo();
							// 每次都刷新数据库
							TeamsInfo teamsInfo = new TeamsInfo();
							teamsInfo.setUser_guid(loginUserInfo != null
									&& !TextUtils.isEmpty(loginUserInfo.getUser_guid()) ? loginUserInfo
									.getUser_guid() : "");
							teamsInfo.setTeam_city(jo.getString("team_city"));
							teamsInfo.setTeam_id(jo.getString("team_id"));
							teamsInfo.setTeam_logo(jo.getString("team_logo"));
							teamsInfo.setTeam_name(jo.getString("team_name"));
							teamsInfo.setTeam_creator_guid(jo.getString("team_creator_guid"));
							// team_creator_guid must be set before the is_creator check below,
							// which writes "1" only when it equals the logged-in user's guid.
							teamsInfo.setTeam_sport_name(jo.getString("team_sport_name"));
							// 该用户是不是创建者
							teamsInfo.setIs_creator(teamsInfo.getTeam_creator_guid().equals(loginUserInfo.getUser_guid()) ? "1" : "0");// 1：是 0：不是
							// 该用户是不是队员
							teamsInfo.setIs_members("1");// 1：是 0：不是
							// 队员总人数
							teamsInfo.setTeam_members_count("0");
							// The push carries no member list, check setting or intro, so fixed
							// defaults are written. On update these defaults replace whatever the
							// stored row held.
							teamsInfo.setTeam_members("");
							// 入队验证
							teamsInfo.setTeam_is_need2check("-1");
							teamsInfo.setTeam_intro(""); // 战队签名
							
							CharacterParser characterParser = CharacterParser.getInstance();

							String pinyin = characterParser.getSelling(teamsInfo.getTeam_name());
							String sortString = pinyin.substring(0, 1).toUpperCase();

							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								teamsInfo.setSortLetters(sortString.toUpperCase());
							} else {
								teamsInfo.setSortLetters("#");
							}
							// The sort key follows the same rule as for friends: the first pinyin
							// letter of the team name if it is A–Z, otherwise "#".
							teamsInfo.setAdd_timestamp(Tool.getTime());
							
							// 没有就添加有就更新
							if (TeamsInfoDataBase.getInstance(context).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(),jo.getString("team_id"))) {
								// Upsert keyed on the logged-in user's guid and team_id.
								TeamsInfoDataBase.getInstance(context).update(teamsInfo);
							} else {
								TeamsInfoDataBase.getInstance(context).add(teamsInfo);
							}

							// @刷新战队列表
							LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
							Intent intentFriendsList = new Intent();
							intentFriendsList.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
							mLocalBroadcastManager.sendBroadcast(intentFriendsList);
						} else if (command.equals("delete_teams_info")) { // 删除战队
							// Deletion uses the payload's user_guid and team_id.
							JSONObject jo = new JSONObject(data_json_all.getString("info"));
							// 删除数据库中球队信息
							TeamsInfoDataBase.getInstance(context).deleteWiteUserGuidAndTeamId(jo.getString("user_guid"),jo.getString("team_id"));
							// @刷新战队列表
							LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
							Intent intentFriendsList = new Intent();
							intentFriendsList.setAction("com.action.hzzq.UPDATE_VIEW_FRAGMENT_TEAMS_LIST");
							mLocalBroadcastManager.sendBroadcast(intentFriendsList);
						} else if (command.equals("forced_logout")) {// 强制退出
							// As the left menu's logout, with no mine_login_out: the server has ended this login.
							LoginUserInfo loginUserInfo = new LoginUserInfo("","","","","","","","","","","","","","","","","","","","","","");
							// Writes a login record with every field empty before clearing the
							// saved login data.
							LoginUserInfoDataBase.getInstance(context).add(loginUserInfo);
							Tool.deleteAllLoginMessage(context);
							LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
							// The first broadcast makes fragments reload for the logged-out state;
							// the second refreshes the new-message indicator.
							mLocalBroadcastManager.sendBroadcast(new Intent("com.action.hzzq.UPDATE_FRAGMENT"));
							mLocalBroadcastManager.sendBroadcast(new Intent("com.action.hzzq.UPDATE_VIEW_FRAGMENT_HAS_NEW_MESSAGE"));
						}
					} catch (JSONException e) {
						// Only logs the failure; the receiver returns normally either way.
						e.printStackTrace();
					}
				}
				break;
			}
			case 10002: // 获取ClientId
				String cid = bundle.getString("clientid");
				// Overwrites any earlier id, and null is stored as-is if the extra is missing.
				ClientId = cid;
				// MainService is started each time a client id arrives.
				context.startService(new Intent(context, MainService.class));
				Log.d("GetuiSdk-ClientId", "onReceive() ClientId=" + cid);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns true only if some process at IMPORTANCE_FOREGROUND lists this app's package name in
	 * its pkgList.
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which is treated as the app not being in the
		// foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					|| process.pkgList == null) {
				continue;
			}
			for (String currentPackageName : process.pkgList) {
				if (!TextUtils.isEmpty(currentPackageName)
						&& currentPackageName.equals(context.getPackageName())) {
					return true;
				}
			}
		}

		return false;
	}

	public void showNewMessageNotification(Context context, String user_guid) {

		// The count comes from the unread rows for the user_guid in the pushed message and is
		// shown in the text, for example "您有3条新的通知".
		String size = NewsInfoDataBase.getInstance(context).hasNoReadSizeWithUserGuid(user_guid);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				context).setContentTitle(context.getString(R.string.app_name))
				.setContentText("您有" + size + "条新的通知").setSmallIcon(R.drawable.ic_launcher);

		Intent resultIntent = new Intent();
		// Opens MainActivity when BaseApplication.baseApplication is set, and otherwise
		// WallpaperActivity.
		if (BaseApplication.baseApplication != null) {
			resultIntent.setClass(context, MainActivity.class);
		} else {
			resultIntent.setClass(context, WallpaperActivity.class);
		}
		// NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP reuses the
		// activity if it is already on top.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification update the same
		// PendingIntent instead of creating another.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifyBuilder.setContentIntent(resultPendingIntent);

		Notification notification = mNotifyBuilder.getNotification();
		// Plain assignment replaces any flags the builder set, leaving only auto-cancel, and the
		// defaults play sound only.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 1, so each new message replaces the previous notification rather than stacking
		// another.
		mNotificationManager.notify(1, notification);

	}
}
