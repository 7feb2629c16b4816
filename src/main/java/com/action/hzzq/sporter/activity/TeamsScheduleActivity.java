/*
 * Draws a month calendar into a seven-column GridView backed by the string list dayList, one
 * string per cell, and fetches the team's matches once so each day cell can list them. month
 * always sits on the first day of the shown month. The arrows shift it by one month and call
 * showMonth, which rebuilds dayList from month and matchList. The response handler fills matchList
 * and calls showMonth again, so the grid first appears with bare day numbers and gains the matches
 * when the reply arrives.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队赛程：a month calendar for the team, seven columns from Sunday, moved with the last and
 * next arrows. Each day lists the team's matches on it, fetched once with team_match_list.
 */
public class TeamsScheduleActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout ib_teamschedule_left;
    private GridView gridView_team_chedule_datelist;
    private ImageView imageView_team_chedule_last;
    private ImageView imageView_team_chedule_next;
    private TextView textView_team_chedule_date;
    /**
     * The adapter holds this same list, so showMonth edits it in place and then notifies, with no
     * new adapter.
     */
    private ArrayList<String> dayList = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    /** 当前显示的月份（月的第一天） */
    private Calendar month;
    private String team_id;
    private String is_member;
    private String is_leader;
    private LoginUserInfo loginUserInfo;
    /** 球队的比赛：match_time 以 "yyyy-MM-dd" 开头 */
    private ArrayList<JSONObject> matchList = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_team_schedule);
        mActivity = this;
        loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        Intent intent = getIntent();
        if (intent != null) {
            team_id = intent.getStringExtra("team_id");
            is_member = intent.getStringExtra("is_member");
            is_leader = intent.getStringExtra("is_leader");
        }
        // Pinning the day to 1 makes DAY_OF_WEEK give the month's first weekday and keeps
        // add(MONTH) from clamping a late day, as a move from day 31 into a 30-day month would.
        month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        initView();
        // showMonth runs before the request, so the calendar is visible while the reply is
        // pending.
        showMonth();
        getTeamMatchList();
    }

    private void initView() {
        ib_teamschedule_left = (LinearLayout) findViewById(R.id.ib_teamschedule_left);
        gridView_team_chedule_datelist = (GridView) findViewById(R.id.gridView_team_chedule_datelist);
        imageView_team_chedule_last = (ImageView) findViewById(R.id.imageView_team_chedule_last);
        imageView_team_chedule_next = (ImageView) findViewById(R.id.imageView_team_chedule_next);
        textView_team_chedule_date = (TextView) findViewById(R.id.textView_team_chedule_date);
        mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, dayList);
        gridView_team_chedule_datelist.setNumColumns(7);
        gridView_team_chedule_datelist.setAdapter(mAdapter);
        ib_teamschedule_left.setOnClickListener(this);
        imageView_team_chedule_last.setOnClickListener(this);
        imageView_team_chedule_next.setOnClickListener(this);
    }

    /**
     * Fills the grid with blank cells up to the first weekday, then the day numbers.
     */
    private void showMonth() {
        // Calendar months count from 0, so one is added; month 3 is shown as "03", two spaces,
        // then the year.
        int monthNumber = month.get(Calendar.MONTH) + 1;
        textView_team_chedule_date.setText((monthNumber < 10 ? "0" : "") + monthNumber + "  " + month.get(Calendar.YEAR));
        dayList.clear();
        // Calendar.SUNDAY is 1, so a month that begins on a Wednesday (DAY_OF_WEEK 4) gets three
        // empty cells before day 1.
        int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blank; i++) {
            dayList.add("");
        }
        // 28 to 31, depending on the month and year.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= days; i++) {
            // Day 5 of month 3 gives the key <year>-03-05 with a four-digit year, which is matched
            // as a prefix of each match_time.
            String day = String.format("%04d-%02d-%02d", month.get(Calendar.YEAR), monthNumber, i);
            String cell = String.valueOf(i);
            // Every match is checked for every day, and each one on that day adds its own line, so
            // a day with two matches reads "5" followed by two "home vs away" lines.
            for (JSONObject jo : matchList) {
                // The server may write the date with "/" in place of "-".
                if (jo.optString("match_time").replace("/", "-").startsWith(day)) {
                    cell = cell + "\n" + jo.optString("match_home_name") + " vs " + jo.optString("match_away_name");
                }
            }
            dayList.add(cell);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_teamschedule_left:
                finish();
                break;
            case R.id.imageView_team_chedule_last:
                // Calendar carries the year, so going back from January shows December of the year
                // before.
                month.add(Calendar.MONTH, -1);
                showMonth();
                break;
            case R.id.imageView_team_chedule_next:
                month.add(Calendar.MONTH, 1);
                showMonth();
                break;
            default:
                break;
        }
    }

    private void getTeamMatchList() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("actioncode", "team_match_list");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("team_id", team_id);
        String timeStamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(hashMap, UrlUtil.URL_TEAM, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseHelper rh = new ResponseHelper(response);
                if (rh.isResponseOK()) {
                    try {
                        JSONArray ja = rh.getDataJsonArray();
                        // Clearing first makes the list reflect only the latest reply.
                        matchList.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            matchList.add(ja.getJSONObject(i));
                        }
                        // Redraws whichever month is shown now, which may differ from the one
                        // shown when the request was sent.
                        showMonth();
                    } catch (JSONException e) {
                        // A malformed entry stops the loop and skips the redraw, leaving the
                        // matches read so far in matchList until the next showMonth.
                        e.printStackTrace();
                    }
                } else {
                    ShowError(rh.getErrorCode(), rh.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors reach ShowError with an empty code.
                ShowError("", error.getMessage());
            }
        });
    }
}
