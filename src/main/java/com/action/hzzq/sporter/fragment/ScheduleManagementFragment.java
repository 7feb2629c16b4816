/*
 * Shows a month strip of day cells and, below it, the signed-in user's activities for one chosen
 * day, fetched with Volley from one endpoint using two different action codes. When the view is
 * created, getSystemTime fills the shared list of ClandarInfo cells for the current month and
 * records today's index. Once the activity exists, getMarks requests the month's marks and
 * getDateActivityList loads today's activities. Tapping a cell moves the selection flag and then
 * either reloads activities or clears them, depending on the mark at that index; the arrow buttons
 * change the month through jumpMonth, which rebuilds the cells and refetches the marks. The
 * requests and their callbacks share list, marklist, actList and the loading dialog, so
 * initLoadingView must run before any callback can dismiss the dialog.
 */
package com.action.hzzq.sporter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.ClanderAdapter;
import com.action.hzzq.sporter.adapter.MineActivityAdapter;
import com.action.hzzq.sporter.clander.LunarCalendar;
import com.action.hzzq.sporter.clander.SpecialCalendar;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.ClandarInfo;
import com.action.hzzq.sporter.model.MineActivityInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.HorizontalListView;
import com.action.hzzq.sporter.view.LoadingDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the two month arrows and as the item listener for the
 * activity list; the date strip uses the separate horizontallistview listener instead.
 */
public class ScheduleManagementFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private HorizontalListView horizontallistview_schedule_management_datelist;
    private ListView listView_schedule_management_datalist;
    private TextView textView_schedule_management_date;
    private ImageView imageView_schedule_management_last;
    private ImageView imageView_schedule_management_next;

    private Activity activity;
    private View view;
    /**
     * Shown whenever the chosen day has no activities, not only after a network failure: it is
     * made visible in the empty branches and hidden when a day's list has entries.
     */
    private RelativeLayout relativeLayout_schedule_management_networkerror;

    /**
     * Holds one ClandarInfo per day of the displayed month only; days from neighbouring months are
     * never added, so index 0 is day 1 and index i is day i+1.
     */
    private ArrayList<ClandarInfo> list = new ArrayList<>();
    /**
     * Cleared and refilled in place rather than replaced, and each change is followed by
     * notifyDataSetChanged on mineAdapter.
     */
    private ArrayList<MineActivityInfo> actList = new ArrayList<>();

    private ClanderAdapter adapter;
    private MineActivityAdapter mineAdapter;

    private LoadingDialog loadwindows;

    // 系统时间
    private String sysDate = "";
    /**
     * Today's parts without leading zeros (pattern yyyy-M-d); getweek compares them as strings
     * against String.valueOf of the generated year, month and day.
     */
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";

    /**
     * Month and year currently displayed, both starting at today's values and changed only by
     * jumpMonth; they stay unpadded, and the title pads the month itself.
     */
    private String tit_month = "";
    private String tit_year = "";

    // 当前选中日期在列表中的位置
    private int todayPosition = -1;

    /**
     * Holds the values of the server's comma-separated days field in server order; the strip click
     * compares the entry at index i with "1" for the i-th cell of list, so it depends on the two
     * lists lining up.
     */
    private ArrayList<String> marklist = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fra_schedule_management, container, false);
        horizontallistview_schedule_management_datelist = (HorizontalListView) view.findViewById(R.id.horizontallistview_schedule_management_datelist);
        listView_schedule_management_datalist = (ListView) view.findViewById(R.id.listView_schedule_management_datalist);
        textView_schedule_management_date = (TextView) view.findViewById(R.id.textView_schedule_management_date);
        imageView_schedule_management_last = (ImageView) view.findViewById(R.id.imageView_schedule_management_last);
        imageView_schedule_management_next = (ImageView) view.findViewById(R.id.imageView_schedule_management_next);
        relativeLayout_schedule_management_networkerror = (RelativeLayout) view.findViewById(R.id.relativeLayout_schedule_management_networkerror);

        // Must run before the adapter is built and the title is set, because it fills list and
        // sets tit_month and tit_year.
        getSystemTime();
        adapter = new ClanderAdapter(activity, list, marklist);
        horizontallistview_schedule_management_datelist.setAdapter(adapter);

        mineAdapter = new MineActivityAdapter(activity, actList);
        listView_schedule_management_datalist.setAdapter(mineAdapter);

        // Pads a one-digit month, so month 3 appears as "03" followed by two spaces and the year.
        if (tit_month.length() == 1) {
            textView_schedule_management_date.setText("0" + tit_month + "  " + tit_year);
        } else {
            textView_schedule_management_date.setText(tit_month + "  " + tit_year);
        }

        horizontallistview_schedule_management_datelist.setOnItemClickListener(horizontallistview);
        listView_schedule_management_datalist.setOnItemClickListener(this);

        imageView_schedule_management_last.setOnClickListener(this);
        imageView_schedule_management_next.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The dialog is created first so that the error listener and the reply handlers can
        // dismiss it; today's activities are then requested with sysDate, which has the same
        // unpadded hyphenated form as the date the strip click builds.
        super.onActivityCreated(savedInstanceState);
        initLoadingView();
        getMarks();
        getDateActivityList(sysDate);

    }


    private void initLoadingView() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_waitting_for, null, false);
        loadwindows = new LoadingDialog(view, activity);
    }

    /**
     * 获取标记信息
     */
    private void getMarks() {
        // Posts the displayed year and month unpadded, with a token derived from a fresh timestamp
        // and the user guid; the reply is handled by getTokenResponseListerner.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("actioncode", "mine_activity_marks_of_month");
        dataMap.put("user_guid", loginUserInfo.getUser_guid());
        dataMap.put("year", tit_year);
        dataMap.put("month", tit_month);

        String timeStamp = Tool.getTimeStamp();
        dataMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        dataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(activity).onRequestPost(dataMap, UrlUtil.URL_MINEINFORMATION,
                getTokenResponseListerner, ErrorListener);

    }

    /**
     * Shared by both requests: it hides the loading dialog and shows Volley's error message.
     */
    Response.ErrorListener ErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadwindows.dismiss();
            Tool.ShowError(activity, "", error.getMessage());
        }
    };
    /**
     * Reads only the first element of the data array and splits its days string on commas, so
     * "0,1,0" gives three marks; the strip is then redrawn. A failed reply shows the server's
     * error code and message instead.
     */
    Response.Listener<JSONObject> getTokenResponseListerner = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                try {
                    String[] days = ((JSONObject)rh.getDataJsonArray().get(0)).getString("days").split(",");
                    marklist.clear();
                    for(int i = 0; i<days.length;i++){
                        marklist.add(days[i]);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    /**
     * Moves the selection flag from the previous cell to the tapped one. It then requests that
     * day's activities only when the cell's mark is "1"; otherwise it empties the activity list
     * and shows the empty-state layout without making a request.
     */
    private AdapterView.OnItemClickListener horizontallistview = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // After a month change todayPosition can point past the end of the new list, so the
            // old flag is cleared only while the index is still below the list size.
            if (todayPosition < list.size()) {
                list.get(todayPosition).setToDayFlag(false);
            }
            list.get(position).setToDayFlag(true);
            todayPosition = position;
            adapter.notifyDataSetChanged();
            if (marklist.size() > position && marklist.get(position).equals("1")) {
                // The dialog stays up until one of the reply handlers or the error listener
                // dismisses it.
                loadwindows.showAtLocation(horizontallistview_schedule_management_datelist, Gravity.CENTER, 0, 0);
                // Joins the cell's year, month and day with hyphens and no padding, the same form
                // as sysDate.
                String date = list.get(position).getYear() + "-" + list.get(position).getMonth() + "-" + list.get(position).getDate();
                getDateActivityList(date);
            }else {
                actList.clear();
                mineAdapter.notifyDataSetChanged();
                relativeLayout_schedule_management_networkerror.setVisibility(View.VISIBLE);
                loadwindows.dismiss();
            }

        }

    };

    /**
     * 获取指定日期的活动列表
     */
    private void getDateActivityList(String date) {
        // Uses the same token scheme as getMarks but with the single-day action code; both callers
        // pass a hyphen-joined year-month-day string.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(activity).getUserInfo();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("actioncode", "mine_activity_list_with_day");
        dataMap.put("user_guid", loginUserInfo.getUser_guid());
        dataMap.put("date", date);

        String timeStamp = Tool.getTimeStamp();
        dataMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        dataMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(activity).onRequestPost(dataMap, UrlUtil.URL_MINEINFORMATION,
                getDateActivityListResponseListerner, ErrorListener);

    }

    /**
     * Rebuilds actList from every element of the data array, copying ten string fields from each.
     * If any field is missing, getString throws, which stops the loop and leaves the entries
     * already added in place.
     */
    Response.Listener<JSONObject> getDateActivityListResponseListerner = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                actList.clear();
                try {
                    JSONArray objectArray = rh.getDataJsonArray();
                    for (int i = 0; i < objectArray.length(); i++) {
                        JSONObject object = (JSONObject) objectArray.get(i);
                        MineActivityInfo info = new MineActivityInfo();
                        info.setActivity_id(object.getString("activity_id"));
                        info.setActivity_name(object.getString("activity_name"));
                        info.setActivity_start_time(object.getString("activity_start_time"));
                        info.setActivity_status_title(object.getString("activity_status_title"));
                        info.setMatch_day(object.getString("match_day"));
                        info.setActivity_type(object.getString("activity_type"));
                        info.setAway_score(object.getString("away_score"));
                        info.setAway_team_name(object.getString("away_team_name"));
                        info.setHome_score(object.getString("home_score"));
                        info.setHome_team_name(object.getString("home_team_name"));
                        actList.add(info);
                    }
                    // An empty result shows the empty-state layout; one or more entries hide it.
                    if (actList.size() == 0) {
                        relativeLayout_schedule_management_networkerror.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayout_schedule_management_networkerror.setVisibility(View.GONE);
                    }
                    mineAdapter.notifyDataSetChanged();
                    // Reached only when parsing succeeds. A JSONException or a failed reply
                    // dismisses the dialog in its own branch.
                    loadwindows.dismiss();
                } catch (JSONException e) {
                    // On a parse error the empty-state layout keeps the visibility it had before
                    // this reply, while the partly filled list is still redrawn.
                    e.printStackTrace();
                    mineAdapter.notifyDataSetChanged();
                    loadwindows.dismiss();
                }
            } else {
                loadwindows.dismiss();
                Tool.ShowError(activity, rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };


    /**
     * 获得当前年月日
     */
    private void getSystemTime() {

        Date date = new Date();

        // The single-letter month and day fields drop leading zeros, so the split parts compare
        // equal to the integers rendered in getweek.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        sysDate = sdf.format(date);
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
        tit_month = sys_month;
        tit_year = sys_year;
        // Builds list for the current month; this also sets todayPosition to today's index.
        getCalendar(Integer.parseInt(sys_year), Integer.parseInt(sys_month));
    }

    @Override
    public void onClick(View v) {
        // Steps the displayed month by one in either direction; jumpMonth handles wrapping past
        // January or December.
        switch (v.getId()) {
            case R.id.imageView_schedule_management_last:
                int last = Integer.parseInt(tit_month);
                last--;
                jumpMonth(last);
                break;
            case R.id.imageView_schedule_management_next:
                int next = Integer.parseInt(tit_month);
                next++;
                jumpMonth(next);
                break;
        }
    }

    /**
     * Wraps month 0 to December of the previous year and month 13 to January of the next. For
     * example, from January of year Y the left arrow gives month 12 of year Y-1. Years are held
     * between 1900 and 2099: beyond those bounds the month is pinned and the method returns
     * without redrawing or refetching.
     */
    private void jumpMonth(int jumpMonth) {
        if (jumpMonth < 1) {
            tit_month = "12";
            int i = Integer.parseInt(tit_year);
            i--;
            if (i < 1900) {
                tit_month = "1";
                return;
            }
            tit_year = String.valueOf(i);
        } else if (jumpMonth > 12) {
            tit_month = "1";
            int i = Integer.parseInt(tit_year);
            i++;
            if (i > 2099) {
                tit_month = "12";
                return;
            }
            tit_year = String.valueOf(i);
        } else {
            tit_month = String.valueOf(jumpMonth);
        }

        if (tit_month.length() == 1) {
            textView_schedule_management_date.setText("0" + tit_month + "  " + tit_year);
        } else {
            textView_schedule_management_date.setText(tit_month + "  " + tit_year);
        }

        // Both lists are emptied before regeneration so that the previous month's cells and marks
        // are not shown against the new days; getMarks then refills marklist asynchronously.
        list.clear();
        marklist.clear();
        getCalendar(Integer.parseInt(tit_year), Integer.parseInt(tit_month));
        adapter.notifyDataSetChanged();
        getMarks();
    }

    /**
     * Collects the leap-year flag, the day count, the first-cell offset and the previous month's
     * day count, then passes them to getweek, which fills list.
     */
    private void getCalendar(int year, int month) {
        SpecialCalendar sc = new SpecialCalendar();
        LunarCalendar lc = new LunarCalendar();
        Boolean isLeapyear = sc.isLeapYear(year); // 获取 当年是 否是 闰年
        int daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 获取 当 月天数
        int dayOfWeek = sc.getWeekdayOfMonth(year, month); // 获取 当月第一天是 周几
        int lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 获取 上月天数

        getweek(year, month, daysOfMonth, dayOfWeek, lastDaysOfMonth, isLeapyear, sc, lc);

    }

    /**
     * Walks a 42-cell grid of six weeks. Cells before dayOfWeek belong to the previous month, the
     * next daysOfMonth cells to this month and the rest to the following month. Only this month's
     * cells become ClandarInfo entries in list; all 42 are written to dayNumber as "day.lunar"
     * text.
     */
    private void getweek(int year, int month, int daysOfMonth, int dayOfWeek,
                         int lastDaysOfMonth, Boolean isLeapyear, SpecialCalendar sc,
                         LunarCalendar lc) {

        String[] dayNumber = new String[42];
        String week = "";

        int j = 1;

        for (int i = 0; i < dayNumber.length; i++) {
            week = "";
            // The weekday label depends only on the cell index: index 0 gets the Sunday label and
            // index 6 the Saturday label, repeating every seven cells.
            if ((i + 1) % 7 == 1) {
                week = "周日";
            } else if ((i + 1) % 7 == 2) {
                week = "周一";
            } else if ((i + 1) % 7 == 3) {
                week = "周二";
            } else if ((i + 1) % 7 == 4) {
                week = "周三";
            } else if ((i + 1) % 7 == 5) {
                week = "周四";
            } else if ((i + 1) % 7 == 6) {
                week = "周五";
            } else if ((i + 1) % 7 == 0) {
                week = "周六";
            }

            String lunarDay = "";
            // 前一个月
            if (i < dayOfWeek) {
                // Gives the first visible day of the previous month: with dayOfWeek 3 and a 31-day
                // previous month, temp is 29, so cells 0 to 2 read 29, 30 and 31.
                int temp = lastDaysOfMonth - dayOfWeek + 1;
                lunarDay = lc.getLunarDate(year, month - 1, temp + i, false);
                dayNumber[i] = (temp + i) + "." + lunarDay;

            }
            // 本月
            else if (i < daysOfMonth + dayOfWeek) {

                ClandarInfo info = new ClandarInfo();
                // Gives the day number within the month: with dayOfWeek 3, cell 3 is day 1 and
                // cell 33 is day 31.
                String day = String.valueOf(i - dayOfWeek + 1);// 得到的日期
                lunarDay = lc.getLunarDate(year, month, i - dayOfWeek + 1, false);
                dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDay;

                //对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year))
                        && sys_month.equals(String.valueOf(month))
                        && sys_day.equals(day)) {
                    // 标记当前日期
                    todayPosition = list.size();
                    // The index recorded in todayPosition is today's position in list, which
                    // equals the day number minus one.
                    info.setToDayFlag(true);
                } else {
                    info.setToDayFlag(false);
                }
                info.setDate(day);
                info.setLunar(lunarDay);
                info.setWeek(week);
                info.setYear(String.valueOf(year));
                info.setMonth(String.valueOf(month));
                list.add(info);
            }
            // 下一个月
            else {
                // j counts the following month's days from 1 across the trailing cells.
                lunarDay = lc.getLunarDate(year, month + 1, j, false);
                dayNumber[i] = (j) + "." + lunarDay;
                j++;
            }
        }
        // The joined text is only written to the debug log; nothing else reads dayNumber.
        String abc = "";
        for (int i = 0; i < dayNumber.length; i++) {
            abc = abc + dayNumber[i] + ":";
        }
        Log.d("DAYNUMBER", abc);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ActionDetailsActivity.class);
        // position indexes actList directly, because the list view's adapter is built on actList.
        intent.putExtra("activity_id", actList.get(position).getActivity_id());
        startActivity(intent);
    }
}
