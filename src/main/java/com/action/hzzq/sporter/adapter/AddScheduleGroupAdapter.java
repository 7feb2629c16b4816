/*
 * Backs an editable list of match rows for a schedule screen, one RoundDataInfo per row, showing
 * time, home side, away side, address and a delete control. A click on a row first records its
 * index in selectItemIndex, and for team picks the side in selectHome. It then opens one of three
 * shared pickers: the date dialog, the team grid popup, or the address popup. Each picker's
 * callback writes into list.get(selectItemIndex) and refreshes the list. The team grid is filled
 * by a participants request sent from the constructor. Deleting a row either removes it locally or
 * asks the server first; both paths post a REMOVE_MODEL message carrying the removed index to the
 * caller's handler.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.ParticipantsInfo;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.action.hzzq.sporter.view.MyPopupWindows;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.summerxia.dateselector.widget.DateMinutesSelectorDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the date dialog as its save listener, so a picked time comes back through
 * onSaveSelectedDate.
 */
public class AddScheduleGroupAdapter extends BaseAdapter implements DateMinutesSelectorDialogBuilder.OnSaveListener
{
	private LayoutInflater layoutInflater;

	private Context context;

	private ArrayList<RoundDataInfo> list;

	/**
	 * Created on the first time click in gotoSelectTime and reused for every later row.
	 */
	private DateMinutesSelectorDialogBuilder mDateMinutesSelectorDialogBuilder;

	// 选择主客
	private MyPopupWindows chooseTeamView;

	// 地址
	private MyPopupWindows chooseAddressView;

	private Activity activity;

	private String activity_id;

	/**
	 * Receives a REMOVE_MODEL message after each removal, with arg1 set to the index the row had
	 * when it was removed.
	 */
	private Handler handler;

	// 弹出菜单的切换
	private int selectItemIndex = -1;

	/**
	 * True when the home side was clicked and false for the away side; the team grid's item click
	 * reads it to decide which three fields to overwrite.
	 */
	private boolean selectHome = false;

	// 选择主客
	private Button button_selectteam_schedule_cancel;

	private Button button_selectteam_schedule_ok;

	private GridView gridView_selectteam_schedule_list;

	private SelectScheduleTeamAdapter selectScheduleTeamAdapter;

	// 地址
	private Button button_selectaddress_schedule_cancel;

	private Button button_selectaddress_schedule_ok;

	private EditText editText_selectaddress_schedule_content;

	/**
	 * Both popups are built before the participants request is sent, because that request's
	 * listener refreshes selectScheduleTeamAdapter, which initChooseTeamPopView creates.
	 */
	public AddScheduleGroupAdapter(Activity activity, Context context, ArrayList<RoundDataInfo> list, String activity_id, Handler handler)
	{
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.activity = activity;
		this.activity_id = activity_id;
		this.handler = handler;
		initChooseTeamPopView();
		initChooseAddressPopView();
		getActivityParticipants();
	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public Object getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		// Uses the row position as the id, so ids shift when a row above is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Inflates and looks up the child views only for a new row view; recycled views get their
		// holder back from the tag.
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.scheduleaddgroup_list_item, parent, false);
			holder.relativeLayout_scheduleaddgroup_item_time = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_scheduleaddgroup_item_time);
			holder.textView_scheduleaddgroup_item_time = (TextView) convertView.findViewById(R.id.textView_scheduleaddgroup_item_time);
			holder.linearLayout_scheduleaddgroup_item_home = (LinearLayout) convertView.findViewById(R.id.linearLayout_scheduleaddgroup_item_home);
			holder.linearLayout_scheduleaddgroup_item_away = (LinearLayout) convertView.findViewById(R.id.linearLayout_scheduleaddgroup_item_away);
			holder.imageView_scheduleaddgroup_item_home = (SimpleDraweeView) convertView.findViewById(R.id.imageView_scheduleaddgroup_item_home);
			holder.imageView_scheduleaddgroup_item_away = (SimpleDraweeView) convertView.findViewById(R.id.imageView_scheduleaddgroup_item_away);
			holder.textView_scheduleaddgroup_item_homename = (TextView) convertView.findViewById(R.id.textView_scheduleaddgroup_item_homename);
			holder.textView_scheduleaddgroup_item_awayname = (TextView) convertView.findViewById(R.id.textView_scheduleaddgroup_item_awayname);
			holder.button_scheduleaddgroup_item_time = (Button) convertView.findViewById(R.id.button_scheduleaddgroup_item_time);
			holder.linearLayout_scheduleaddgroup_item_address = (LinearLayout) convertView.findViewById(R.id.linearLayout_scheduleaddgroup_item_address);
			holder.textView_scheduleaddgroup_item_address = (TextView) convertView.findViewById(R.id.textView_scheduleaddgroup_item_address);
			holder.relativeLayout_scheduleaddgroup_item_delete = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_scheduleaddgroup_item_delete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 时间
		if (TextUtils.isEmpty(list.get(position).getMatch_time()))
		{
			holder.textView_scheduleaddgroup_item_time.setVisibility(View.GONE);
		}
		else
		{
			holder.textView_scheduleaddgroup_item_time.setVisibility(View.VISIBLE);
			// Only the displayed text has its hyphens replaced with slashes, for example "a-b-c"
			// becomes "a/b/c"; the stored match time keeps its hyphens.
			holder.textView_scheduleaddgroup_item_time.setText(list.get(position).getMatch_time().replace("-", "/"));
		}
		// 时间
		holder.button_scheduleaddgroup_item_time.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// All listeners are re-bound on each getView with the final position, so a
				// recycled view always acts on the row it currently shows.
				selectItemIndex = position;
				gotoSelectTime(list.get(position).getMatch_time());
			}
		});

		// 主队
		if (TextUtils.isEmpty(list.get(position).getMatch_home_guid()))
		{
			// With no home guid set, the row shows a fixed app-resource image and the "add" string
			// instead of a team.
			holder.imageView_scheduleaddgroup_item_home.setImageURI(Uri.parse("res://com.action.hzzq.sporter/2130837597"));
			holder.textView_scheduleaddgroup_item_homename.setText(R.string.PhoneContactsActivity_imageButton_newsfriend_list_add);
		}
		else
		{
			holder.imageView_scheduleaddgroup_item_home.setImageURI(Uri.parse(list.get(position).getMatch_home_logo()));
			holder.textView_scheduleaddgroup_item_homename.setText(list.get(position).getMatch_home_name());
		}

		// A final copy of the holder, so the anonymous click listeners below can use it as the
		// popup anchor.
		final ViewHolder holder1 = holder;
		holder.linearLayout_scheduleaddgroup_item_home.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectItemIndex = position;
				selectHome = true;
				// The team popup is shared by all rows; selectItemIndex and selectHome set just
				// above decide which row and side its grid click changes.
				chooseTeamView.showAtLocation(holder1.relativeLayout_scheduleaddgroup_item_time, Gravity.BOTTOM, 0, 0);
			}
		});

		// 客队
		if (TextUtils.isEmpty(list.get(position).getMatch_away_guid()))
		{
			holder.imageView_scheduleaddgroup_item_away.setImageURI(Uri.parse("res://com.action.hzzq.sporter/2130837597"));
			holder.textView_scheduleaddgroup_item_awayname.setText(R.string.PhoneContactsActivity_imageButton_newsfriend_list_add);
		}
		else
		{
			holder.imageView_scheduleaddgroup_item_away.setImageURI(Uri.parse(list.get(position).getMatch_away_logo()));
			holder.textView_scheduleaddgroup_item_awayname.setText(list.get(position).getMatch_away_name());
		}
		holder.linearLayout_scheduleaddgroup_item_away.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectItemIndex = position;
				selectHome = false;
				chooseTeamView.showAtLocation(holder1.relativeLayout_scheduleaddgroup_item_time, Gravity.BOTTOM, 0, 0);
			}
		});

		// 地址
		if (TextUtils.isEmpty(list.get(position).getMatch_address()))
		{
			holder.textView_scheduleaddgroup_item_address.setText(R.string.click_to_address);
		}
		else
		{
			holder.textView_scheduleaddgroup_item_address.setText(list.get(position).getMatch_address());
		}
		holder.linearLayout_scheduleaddgroup_item_address.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectItemIndex = position;
				// The edit text is shared by all rows, so it is cleared or preset here; otherwise
				// the last row's typed address would still show.
				if (TextUtils.isEmpty(list.get(position).getMatch_address()))
				{
					editText_selectaddress_schedule_content.setText("");
				}
				else
				{
					editText_selectaddress_schedule_content.setText(list.get(position).getMatch_address());
				}
				chooseAddressView.showAtLocation(holder1.linearLayout_scheduleaddgroup_item_address, Gravity.BOTTOM, 0, 0);
			}
		});

		// 删除
		holder.relativeLayout_scheduleaddgroup_item_delete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A row with an empty match id is removed from the list directly after
				// confirmation; a row with an id is deleted on the server first.
				if (TextUtils.isEmpty(list.get(position).getMatch_id()))
				{
					final DialogHelper dh = new DialogHelper(context);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// Removes the row, refreshes the list, then tells the handler which
							// position went, so the caller can drop its matching entry.
							list.remove(position);
							notifyDataSetChanged();
							Message message = new Message();
							message.arg1 = position;
							message.what = REMOVE_MODEL;
							handler.sendMessage(message);
							dialog.cancel();
						}
					});
					dh.show("确定删除赛事？");
				}
				else
				{
					final DialogHelper dh = new DialogHelper(context);
					dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// Records the clicked index; the response wrapper in deleteGroup
							// overwrites it with the row's current index before the result is
							// applied.
							delete_index = position;
							deleteGroup(position);
							dialog.cancel();
						}
					});
					dh.show("确定删除赛事？");
				}
			}
		});

		return convertView;
	}

	public class ViewHolder
	{
		public RelativeLayout relativeLayout_scheduleaddgroup_item_time;

		public TextView textView_scheduleaddgroup_item_time;

		public LinearLayout linearLayout_scheduleaddgroup_item_home;

		public LinearLayout linearLayout_scheduleaddgroup_item_away;

		public SimpleDraweeView imageView_scheduleaddgroup_item_home;

		public SimpleDraweeView imageView_scheduleaddgroup_item_away;

		public TextView textView_scheduleaddgroup_item_homename;

		public TextView textView_scheduleaddgroup_item_awayname;

		public Button button_scheduleaddgroup_item_time;

		public LinearLayout linearLayout_scheduleaddgroup_item_address;

		public TextView textView_scheduleaddgroup_item_address;

		public RelativeLayout relativeLayout_scheduleaddgroup_item_delete;
	}

	private void gotoSelectTime(String time)
	{
		// Built once with the activity, with this adapter as its save listener; later calls only
		// reposition and show it.
		if (mDateMinutesSelectorDialogBuilder == null)
		{
			mDateMinutesSelectorDialogBuilder = DateMinutesSelectorDialogBuilder.getInstance_2(activity);
			mDateMinutesSelectorDialogBuilder.setOnSaveListener(this);
		}
		// The wheel is preset only when the row already has a time; otherwise it keeps whatever
		// state it had from its last use.
		if (!TextUtils.isEmpty(time))
		{
			mDateMinutesSelectorDialogBuilder.getDateWheelView().setDateSelectorWheelViewTime(time);
		}
		mDateMinutesSelectorDialogBuilder.show();
	}

	@Override
	public void onSaveSelectedDate(String selectedDate)
	{
		// Stores the picked string unchanged in the row chosen by the last time-button click.
		list.get(selectItemIndex).setMatch_time(selectedDate);
		notifyDataSetChanged();
	}

	/**
	 * Message code sent to the handler for both local and server-side removals.
	 */
	private static final int REMOVE_MODEL = 101;

	private int delete_index;

	/**
	 * Sends a signed activity_delete_match request: a token is derived from a fresh timestamp,
	 * then combined with the user guid, and both timestamp and token travel with the match id.
	 */
	private void deleteGroup(int position)
	{
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();

		HashMap<String, String> deleteMap = new HashMap<String, String>();
		deleteMap.put("actioncode", "activity_delete_match");
		deleteMap.put("user_guid", loginUserInfo.getUser_guid());
		deleteMap.put("match_id", list.get(position).getMatch_id());
		String timeStamp = Tool.getTimeStamp();
		deleteMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		deleteMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		// Keeps the row object itself, so the response can find it even if other rows were removed
		// while the request was pending.
		final RoundDataInfo item = list.get(position);
		VolleyQueue.getInstance(activity).onRequestPost(deleteMap, UrlUtil.URL_ACTIVITY, new Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				// Locate the requested row again, since earlier removals may have shifted it.
				for (int i = 0; i < list.size(); i++)
				{
					// Matches by reference, so two rows with equal contents are never confused. If
					// the row is no longer in the list, the response is dropped and neither the
					// removal nor the error toast happens.
					if (list.get(i) == item)
					{
						delete_index = i;
						deleteGroupResponseListener.onResponse(response);
						return;
					}
				}
			}
		}, deleteGroupErrorListener);
	}

	Listener<JSONObject> deleteGroupResponseListener = new Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response)
		{
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK())
			{
				// delete_index holds the current index of the row this request was sent for,
				// set just before this listener is called.
				list.remove(delete_index);
				Message message = new Message();
				message.arg1 = delete_index;
				message.what = REMOVE_MODEL;
				handler.sendMessage(message);

				// The list is refreshed after the handler message is queued; the order of the
				// removal and the message matches the local-delete path.
				notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(activity, R.string.tip_delete_error, Toast.LENGTH_LONG).show();
			}
		}
	};

	ErrorListener deleteGroupErrorListener = new ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			// Network-level failures pass an empty error code and the Volley error message.
			Tool.ShowError(activity, "", error.getMessage());
		}
	};

	private void initChooseAddressPopView()
	{
		// Used to toggle the soft keyboard when either address button closes the popup.
		final InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

		View chooseView = layoutInflater.inflate(R.layout.pop_select_schedule_address, null, false);
		button_selectaddress_schedule_cancel = (Button) chooseView.findViewById(R.id.button_selectaddress_schedule_cancel);
		button_selectaddress_schedule_ok = (Button) chooseView.findViewById(R.id.button_selectaddress_schedule_ok);
		editText_selectaddress_schedule_content = (EditText) chooseView.findViewById(R.id.editText_selectaddress_schedule_content);

		button_selectaddress_schedule_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseAddressView.dismiss();
				// Cancel only dismisses the popup and toggles the keyboard; the row's address is
				// left unchanged.
				inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
		button_selectaddress_schedule_ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Saves the typed text verbatim into the selected row, so saving an empty field
				// clears the address and the row shows the "click to address" text again.
				list.get(selectItemIndex).setMatch_address(editText_selectaddress_schedule_content.getText().toString());
				chooseAddressView.dismiss();
				inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				notifyDataSetChanged();
			}
		});

		chooseAddressView = new MyPopupWindows(chooseView, activity);
		BitmapDrawable dw = new BitmapDrawable();
		chooseAddressView.setBackgroundDrawable(dw);
		chooseAddressView.setOutsideTouchable(true);
		// Lets the popup resize when the soft keyboard opens, so the edit text and buttons stay
		// reachable.
		chooseAddressView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		chooseAddressView.setTouchable(true);
		chooseAddressView.setFocusable(true);
	}

	private void initChooseTeamPopView()
	{
		View chooseView = layoutInflater.inflate(R.layout.pop_select_schedule_team, null, false);
		button_selectteam_schedule_cancel = (Button) chooseView.findViewById(R.id.button_selectteam_schedule_cancel);
		button_selectteam_schedule_ok = (Button) chooseView.findViewById(R.id.button_selectteam_schedule_ok);
		gridView_selectteam_schedule_list = (GridView) chooseView.findViewById(R.id.gridView_selectteam_schedule_list);
		// The grid adapter is given memberList, which the participants listener clears and refills
		// before refreshing this grid.
		selectScheduleTeamAdapter = new SelectScheduleTeamAdapter(activity, memberList);
		gridView_selectteam_schedule_list.setAdapter(selectScheduleTeamAdapter);

		// The OK button is hidden; tapping a team in the grid applies the choice and closes the
		// popup at once.
		button_selectteam_schedule_ok.setVisibility(View.GONE);
		button_selectteam_schedule_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseTeamView.dismiss();
			}
		});
		button_selectteam_schedule_ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseTeamView.dismiss();
			}
		});
		gridView_selectteam_schedule_list.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Copies guid, name and logo of the tapped participant into the home or away
				// fields of the row at selectItemIndex.
				if (selectHome)
				{
					list.get(selectItemIndex).setMatch_home_guid(memberList.get(position).getParticipants_guid());
					list.get(selectItemIndex).setMatch_home_name(memberList.get(position).getParticipants_nickname());
					list.get(selectItemIndex).setMatch_home_logo(memberList.get(position).getParticipants_logo());
				}
				else
				{
					list.get(selectItemIndex).setMatch_away_guid(memberList.get(position).getParticipants_guid());
					list.get(selectItemIndex).setMatch_away_logo(memberList.get(position).getParticipants_logo());
					list.get(selectItemIndex).setMatch_away_name(memberList.get(position).getParticipants_nickname());
				}
				chooseTeamView.dismiss();
				notifyDataSetChanged();
			}

		});
		chooseTeamView = new MyPopupWindows(chooseView, activity);
		BitmapDrawable dw = new BitmapDrawable();
		chooseTeamView.setBackgroundDrawable(dw);
		chooseTeamView.setOutsideTouchable(true);
		chooseTeamView.setTouchable(true);
		chooseTeamView.setFocusable(true);

	}

	/**
	 * Sends a signed activity_members_list request for this activity, using the same timestamp and
	 * user-guid token scheme as deleteGroup.
	 */
	private void getActivityParticipants()
	{
		LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
		HashMap<String, String> memberListMap = new HashMap<String, String>();
		memberListMap.put("actioncode", "activity_members_list");
		memberListMap.put("user_guid", loginUserInfo.getUser_guid());
		memberListMap.put("activity_id", activity_id);
		String timeStamp = Tool.getTimeStamp();
		memberListMap.put("timestamp", timeStamp);
		String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
		memberListMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
		VolleyQueue.getInstance(activity).onRequestPost(memberListMap, UrlUtil.URL_ACTIVITY, getActivityParticipantsListener, errorListener);
	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when
	 * initChooseTeamPopView hands it to the grid adapter, even though it is declared further down.
	 */
	private ArrayList<ParticipantsInfo> memberList = new ArrayList<ParticipantsInfo>();

	Listener<JSONObject> getActivityParticipantsListener = new Listener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response)
		{
			ResponseHelper rh = new ResponseHelper(response);
			if (rh.isResponseOK())
			{
				// The old entries are cleared before parsing. If parsing throws, the list keeps
				// only the entries added before the error and the grid is not refreshed.
				memberList.clear();
				try
				{
					// Reads the first element of the data array. Its activity_type is copied onto
					// every participant, and each entry's id, logo, name and city_name fill one
					// ParticipantsInfo.
					JSONObject jo = rh.getDataJsonArray().getJSONObject(0);
					String activity_type = jo.getString("activity_type");
					JSONArray entrant_list = jo.getJSONArray("list");
					for (int i = 0; i < entrant_list.length(); i++)
					{
						JSONObject entrantJo = entrant_list.getJSONObject(i);
						ParticipantsInfo info = new ParticipantsInfo();
						info.setActivity_type(activity_type);
						info.setParticipants_guid(entrantJo.getString("id"));
						info.setParticipants_logo(entrantJo.getString("logo"));
						info.setParticipants_nickname(entrantJo.getString("name"));
						info.setParticipants_loaction(entrantJo.getString("city_name"));
						memberList.add(info);
					}
					selectScheduleTeamAdapter.notifyDataSetChanged();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// A server-side failure shows the error code and message from the response instead
				// of changing the list.
				Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
			}
		}
	};

	ErrorListener errorListener = new ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			// Used only by the participants request; a failure leaves memberList as it was, so the
			// team grid stays empty until a request succeeds.
			Tool.ShowError(activity, "", error.getMessage());
		}
	};
}
