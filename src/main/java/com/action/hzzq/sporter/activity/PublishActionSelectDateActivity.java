/*
 * Lets the user pick the start, closing and end times of an activity and returns them to the
 * calling screen as "yyyy-MM-dd HH:mm" strings. Each of the three times has a collapsible row
 * holding a text label and three number pickers: a seven-slot date wheel, an hour wheel and a
 * minute wheel. onClick expands or collapses a row through initDateItemView. The picker listeners
 * update a Calendar plus separate hour and minute fields, then re-format them into that row's
 * label. The labels are the state gotoBack reads and validates, and the placeholder "空", written
 * by a long press, marks a time as not chosen.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.util.DateNumberPicker;
import com.action.hzzq.sporter.util.Tool;
import com.summerxia.dateselector.widget.DateMinutesSelectorDialogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 发起活动选择时间
 */

public class PublishActionSelectDateActivity extends BaseActivity implements View.OnClickListener, DateMinutesSelectorDialogBuilder.OnSaveListener {

	/**
	 * Title-bar buttons: the left one closes without returning any times, and the right one
	 * validates and returns them through gotoBack.
	 */
	private LinearLayout ib_selecttime_left;
	private LinearLayout ib_selecttime_right;
	
	/**
	 * Picker containers for each time. Each is visible only while its row is expanded, in step
	 * with the expanded-state flags declared further down.
	 */
	private LinearLayout linearLayout_selecttime_starttime;
	private LinearLayout linearLayout_selecttime_endtime;
	private LinearLayout linearLayout_selecttime_closingtime;
	
	/**
	 * Drop-down icons. Tapping one toggles its row, and initDateItemView swaps the picture to
	 * match the expanded or collapsed state.
	 */
	private ImageView imageView_selecttime_starttime;
	private ImageView imageView_selecttime_endtime;
	private ImageView imageView_selecttime_closingtime;
	
	/**
	 * Row headers. initDateItemView switches their height between 160 and 45 through Tool.dip2px;
	 * a tap expands the row and a long press clears its time.
	 */
	private RelativeLayout relativeLayout_selecttime_starttime;
	private RelativeLayout relativeLayout_selecttime_endtime;
	private RelativeLayout relativeLayout_selecttime_closingtime;
	
	/**
	 * Labels that hold each time either as "yyyy-MM-dd HH:mm" or as the placeholder "空". gotoBack
	 * builds its result from these labels, not from the Calendar fields.
	 */
	private TextView textView_selecttime_starttime_date;
	private TextView textView_selecttime_endtime_date;
	private TextView textView_selecttime_closingtime_date;

	/**
	 * 选择时间对话框
	 */
	private DateMinutesSelectorDialogBuilder mDateMinutesSelectorDialogBuilder;
	
	/**
	 * 选择时间的返回码
	 */
	private static final int RETRUE_SELECT_TIME = 9;
	
	/**
	 * 存放开始时间 日期
	 */
	private String [] start_mDateDisplayValues = new String [7];

	/**
	 * 存放结束时间 日期
	 */
	private String [] end_mDateDisplayValues = new String [7];
	
	/**
	 * 存放截止时间 日期
	 */
	private String [] closing_mDateDisplayValues = new String [7];

	/**
	 * 开始时间的日期
	 */
	private Calendar start_mDate;
	/**
	 * 当日值的小时，用24小时表示法。
	 */
	private int start_mHour;
	/**
	 * 当日值的分钟
	 */
	private int start_mMinute;
	
	/**
	 * 结束时间的日期
	 */
	private Calendar end_mDate;
	/**
	 * 当日值的小时，用24小时表示法。
	 */
	private int end_mHour;
	/**
	 * 当日值的分钟
	 */
	private int end_mMinute;
	
	/**
	 * 截止时间的日期
	 */
	private Calendar closing_mDate;
	/**
	 * 当日值的小时，用24小时表示法。
	 */
	private int closing_mHour;
	/**
	 * 当日值的分钟
	 */
	private int closing_mMinute;

	/**
	 * 日期选择器
	 */
	private DateNumberPicker start_mDateSpinner;
	/**
	 * 小时选择器
	 */
	private DateNumberPicker start_mHourSpinner;
	/**
	 * 分钟选择器
	 */
	private DateNumberPicker start_mMinuteSpinner;
	
	/**
	 * 日期选择器
	 */
	private DateNumberPicker end_mDateSpinner;
	/**
	 * 小时选择器
	 */
	private DateNumberPicker end_mHourSpinner;
	/**
	 * 分钟选择器
	 */
	private DateNumberPicker end_mMinuteSpinner;
	
	/**
	 * 日期选择器
	 */
	private DateNumberPicker closing_mDateSpinner;
	/**
	 * 小时选择器
	 */
	private DateNumberPicker closing_mHourSpinner;
	/**
	 * 分钟选择器
	 */
	private DateNumberPicker closing_mMinuteSpinner;
	
	/**
	 * 当前Activity
	 */
	private Activity mActivity;
	
	/**
	 * 日期改变监听器
	 */
	private start_OnDateTimeChangedListener start_mOnDateTimeChangedListener;

	/**
	 * 日期改变监听器 End
	 */
	private end_OnDateTimeChangedListener end_mOnDateTimeChangedListener;
	
	/**
	 * 日期改变监听器 Closing
	 */
	private closing_OnDateTimeChangedListener closing_mOnDateTimeChangedListener;
	
	/**
	 * Expanded state of each row, which must agree with the visibility initView sets: start begins
	 * expanded, closing and end begin collapsed. onClick reads these flags to choose between
	 * expanding and collapsing, so changing one start value without the other makes the first tap
	 * do the opposite of what is shown.
	 */
	private boolean startDateItem = true;
	
	private boolean closingDateItem = false;
	
	private boolean endDateItem = false;


	/**
	 * 开始时间
	 */
	private String startTime = "";
	/**
	 * 结束时间
	 */
	private String endTime = "";
	/**
	 * 截止时间
	 */
	private String closeTime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks every widget up by id in
		// it.
		setContentView(R.layout.act_publish_action_select_date);
		mActivity = this;
		
		// The preset times must be read before initView runs, because initDateView parses
		// startTime, endTime and closeTime. A missing extra leaves the field null, which
		// TextUtils.isEmpty treats the same as an empty string.
		Intent intent = getIntent();
		if(intent!=null){
			startTime = intent.getStringExtra("start");
			endTime = intent.getStringExtra("end");
			closeTime = intent.getStringExtra("closing");
		}
		
		initView();
		
	}

	/**
	 * Looks up all the views, then applies the initial row states, click handlers, pickers and
	 * long-press handlers, in that order. initDateView depends on the text views found here, since
	 * it writes the preset times into them.
	 */
	private void initView() {
		ib_selecttime_left = (LinearLayout) findViewById(R.id.ib_selecttime_left);
		ib_selecttime_right = (LinearLayout) findViewById(R.id.ib_selecttime_right);
		
		linearLayout_selecttime_starttime = (LinearLayout) findViewById(R.id.linearLayout_selecttime_starttime);
		linearLayout_selecttime_endtime = (LinearLayout) findViewById(R.id.linearLayout_selecttime_endtime);
		linearLayout_selecttime_closingtime = (LinearLayout) findViewById(R.id.linearLayout_selecttime_closingtime);
		
		imageView_selecttime_starttime = (ImageView) findViewById(R.id.imageView_selecttime_starttime);
		imageView_selecttime_closingtime = (ImageView) findViewById(R.id.imageView_selecttime_closingtime);
		imageView_selecttime_endtime = (ImageView) findViewById(R.id.imageView_selecttime_endtime);
		
		relativeLayout_selecttime_starttime = (RelativeLayout) findViewById(R.id.relativeLayout_selecttime_starttime);
		relativeLayout_selecttime_closingtime = (RelativeLayout) findViewById(R.id.relativeLayout_selecttime_closingtime);
		relativeLayout_selecttime_endtime = (RelativeLayout) findViewById(R.id.relativeLayout_selecttime_endtime);
		
		textView_selecttime_starttime_date = (TextView) findViewById(R.id.textView_selecttime_starttime_date);
		textView_selecttime_closingtime_date = (TextView) findViewById(R.id.textView_selecttime_closingtime_date);
		textView_selecttime_endtime_date = (TextView) findViewById(R.id.textView_selecttime_endtime_date);

		// Start is shown expanded and the other two collapsed, matching startDateItem true and the
		// other two flags false. Row heights stay as the layout defines them until
		// initDateItemView first changes them.
		linearLayout_selecttime_starttime.setVisibility(View.VISIBLE);
		linearLayout_selecttime_endtime.setVisibility(View.GONE);
		linearLayout_selecttime_closingtime.setVisibility(View.GONE);

		textView_selecttime_starttime_date.setVisibility(View.GONE);
		textView_selecttime_closingtime_date.setVisibility(View.VISIBLE);
		textView_selecttime_endtime_date.setVisibility(View.VISIBLE);
		
		imageView_selecttime_starttime.setImageResource(R.drawable.launchactivity_choosetime_dropdown_off);
		imageView_selecttime_closingtime.setImageResource(R.drawable.launchactivity_choosetime_dropdown);
		imageView_selecttime_endtime.setImageResource(R.drawable.launchactivity_choosetime_dropdown);
		
		relativeLayout_selecttime_starttime.setOnClickListener(this);
		relativeLayout_selecttime_closingtime.setOnClickListener(this);
		relativeLayout_selecttime_endtime.setOnClickListener(this);
		
		imageView_selecttime_starttime.setOnClickListener(this);
		imageView_selecttime_closingtime.setOnClickListener(this);
		imageView_selecttime_endtime.setOnClickListener(this);
		
		ib_selecttime_left.setOnClickListener(this);
		ib_selecttime_right.setOnClickListener(this);
		
		initDateView();
		
		initRelativeLayoutOnLongClickListener();
		
	}
	
	/**
	 * 初始化相关布局 长按监听器
	 */
	private void initRelativeLayoutOnLongClickListener() {
		// A long press marks a time as unset by writing "空". Returning true consumes the event, so
		// the header's tap handler does not also run. The placeholder lasts until the row is
		// expanded again or one of its pickers changes, because both of those rewrite the label
		// from the Calendar.
		relativeLayout_selecttime_starttime.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				textView_selecttime_starttime_date.setText("空");
				return true;
			}

		});
		
		relativeLayout_selecttime_closingtime.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				textView_selecttime_closingtime_date.setText("空");
				return true;
			}
			
		});
		
		relativeLayout_selecttime_endtime.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				textView_selecttime_endtime_date.setText("空");
				return true;
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		// Header taps only expand, while icon taps toggle. Each branch flips the matching flag
		// before calling initDateItemView, so the flag always records the state about to be shown.
		switch (v.getId()) {
		case R.id.ib_selecttime_left :
			// Finishes without calling setResult, so the caller gets RESULT_CANCELED and no times.
			finish();
			break;
		case R.id.ib_selecttime_right :
			gotoBack();
			break;
		case R.id.relativeLayout_selecttime_starttime :
			// A tap on a header that is already expanded is ignored, so it never collapses the
			// row.
			if(!startDateItem){
				startDateItem = true;
				initDateItemView(true, 1);
			}
			break;
		// The icon is the only way to collapse a row, and collapsing makes the label visible
		// again.
		case R.id.imageView_selecttime_starttime :
			if(startDateItem){
				startDateItem = false;
				initDateItemView(false, 1);
			}else {
				startDateItem = true;
				initDateItemView(true, 1);
			}
			break;
		case R.id.relativeLayout_selecttime_endtime :
			if(!endDateItem){
				endDateItem = true;
				initDateItemView(true, 3);
			}
			break;
		case R.id.imageView_selecttime_endtime :
			if(endDateItem){
				endDateItem = false;
				initDateItemView(false, 3);
			}else {
				endDateItem = true;
				initDateItemView(true, 3);
			}
			break;
		case R.id.relativeLayout_selecttime_closingtime :
			if(!closingDateItem){
				closingDateItem = true;
				initDateItemView(true, 2);
			}
			break;
		case R.id.imageView_selecttime_closingtime :
			if(closingDateItem){
				closingDateItem = false;
				initDateItemView(false, 2);
			}else {
				closingDateItem = true;
				initDateItemView(true, 2);
			}
			break;
		default :
			break;
		}
		
	}
	
	/**
	 * 跳转到返回Activity
	 */
	private void gotoBack() {
		// The labels are the source of the result. A "空" written by a long press therefore wins
		// even though the Calendar behind that row still holds a time.
		String start = textView_selecttime_starttime_date.getText().toString();
		String end = textView_selecttime_endtime_date.getText().toString();
		String closing = textView_selecttime_closingtime_date.getText().toString();
		
		// Start is the only required time. End and closing may stay "空" and are then returned as
		// that placeholder.
		if (start.equals("空")) {
			Toast.makeText(mActivity, "请选择活动开始时间", Toast.LENGTH_LONG).show();
		} else {
			
			// End must not be earlier than start, and equal times pass. Example: on the same day,
			// start 10:00 with end 09:30 gives d1 greater than d2 and is rejected, while end 10:00
			// is accepted.
			if (!end.equals("空")) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
					Date d1 = sdf.parse(start);
					Date d2 = sdf.parse(end);
					if (d1.getTime() > d2.getTime()) {
						Toast.makeText(mActivity, "开始时间不可大于结束时间", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
			}
			
			// Closing must be at or before start. On the same day, start 10:00 with closing 11:00
			// is rejected, while closing 09:00 or exactly 10:00 passes.
			if (!closing.equals("空")) {
				try {

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
					Date d1 = sdf.parse(start);
					Date d2 = sdf.parse(closing);
					if (d1.getTime() < d2.getTime()) {
						Toast.makeText(mActivity, "截止时间不可大于开始时间", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		
			// Returns all three labels under the same keys onCreate reads, so they can be passed
			// straight back in to reopen this screen with the same times.
			Intent intent = new Intent();
			intent.putExtra("start", start);
			intent.putExtra("end", end);
			intent.putExtra("closing", closing);
			// Uses RETRUE_SELECT_TIME (9) as the result code instead of RESULT_OK, so the caller
			// has to check for 9.
			setResult(RETRUE_SELECT_TIME, intent);
			finish();
		}
	}
	
	/**
	 * Creates the dialog builder on the first call only and reuses it afterwards. It is registered
	 * with a null save listener.
	 */
	private void gotoSelectData() {
		if (mDateMinutesSelectorDialogBuilder == null) {
			mDateMinutesSelectorDialogBuilder = DateMinutesSelectorDialogBuilder.getInstance_2(mActivity);
			mDateMinutesSelectorDialogBuilder.setOnSaveListener(null);
		}
		mDateMinutesSelectorDialogBuilder.show();
	}
	
	@Override
	public void onSaveSelectedDate(String selectedDate) {
	}
	
	/**
	 * 初始化显示布局控件
	 */
	private void initDateView() {
		
		// Every time starts from the current moment. The separate hour and minute fields are what
		// the hour and minute wheels show and write back; the Calendar's own hour and minute are
		// synced to them only in the onDateTimeChanged methods and initDateItemView.
		start_mDate = Calendar.getInstance();
		end_mDate = Calendar.getInstance();
		closing_mDate = Calendar.getInstance();
		
		start_mHour = start_mDate.get(Calendar.HOUR_OF_DAY);
		start_mMinute = start_mDate.get(Calendar.MINUTE);
		
		end_mHour = end_mDate.get(Calendar.HOUR_OF_DAY);
		end_mMinute = end_mDate.get(Calendar.MINUTE);
		
		closing_mHour = closing_mDate.get(Calendar.HOUR_OF_DAY);
		closing_mMinute = closing_mDate.get(Calendar.MINUTE);
		
		/**
		 * 如果传入的开始时间不为空,则显示出来
		 */
		if (!TextUtils.isEmpty(startTime)) {
			// A preset must match "yyyy-MM-dd HH:mm". On a parse error the Calendar keeps the
			// current time and the label is left unchanged.
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				Date date = simpleDateFormat.parse(startTime);
				start_mDate.setTime(date);
				start_mHour = start_mDate.get(Calendar.HOUR_OF_DAY);
				start_mMinute = start_mDate.get(Calendar.MINUTE);
				textView_selecttime_starttime_date.setText(startTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// With no preset start, the label receives the current time, so start is not "空" when
			// the screen opens. End and closing have no such branch, so without presets their
			// labels keep the text the layout gives them.
			start_mDate.set(start_mDate.get(Calendar.YEAR), start_mDate.get(Calendar.MONTH), start_mDate.get(Calendar.DAY_OF_MONTH), start_mHour, start_mMinute);
			Date date = start_mDate.getTime(); 
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			textView_selecttime_starttime_date.setText(simpleDateFormat.format(date));
		}
		
		/**
		 * 如果传入的结束时间不为空,则显示出来
		 */
		if (!TextUtils.isEmpty(endTime)) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				Date date = simpleDateFormat.parse(endTime);
				end_mDate.setTime(date);
				end_mHour = end_mDate.get(Calendar.HOUR_OF_DAY);
				end_mMinute = end_mDate.get(Calendar.MINUTE);
				textView_selecttime_endtime_date.setText(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		
		/**
		 * 如果传入的截止时间不为空,则显示出来
		 */
		if (!TextUtils.isEmpty(closeTime)) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				Date date = simpleDateFormat.parse(closeTime);
				closing_mDate.setTime(date);
				closing_mHour = closing_mDate.get(Calendar.HOUR_OF_DAY);
				closing_mMinute = closing_mDate.get(Calendar.MINUTE);
				textView_selecttime_closingtime_date.setText(closeTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		
		
		// The date wheel has slots 0 to 6, matching the seven labels built by
		// start_updateDateControl, which also centres the wheel on slot 3. The value-change
		// listener is attached only after that, so setup never moves the Calendar.
		start_mDateSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_starttime_date);
		start_mDateSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		start_mDateSpinner.setMinValue(0);
		start_mDateSpinner.setMaxValue((start_mDateDisplayValues.length - 1));
		start_updateDateControl();
		start_mDateSpinner.setOnValueChangedListener(start_mOnDateChangedListener);

		// The hour wheel covers 0 to 23 and the minute wheel 0 to 59. Both start at the preset
		// value or the current one.
		start_mHourSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_starttime_hour);
		start_mHourSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		start_mHourSpinner.setMaxValue(23);
		start_mHourSpinner.setMinValue(0);
		start_mHourSpinner.setValue(start_mHour);
		start_mHourSpinner.setOnValueChangedListener(start_mOnHourChangedListener);
		
		start_mMinuteSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_starttime_minute);
		start_mMinuteSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		start_mMinuteSpinner.setMaxValue(59);
		start_mMinuteSpinner.setMinValue(0);
		start_mMinuteSpinner.setValue(start_mMinute);
		start_mMinuteSpinner.setOnValueChangedListener(start_mOnMinuteChangedListener);
		
		// The end and closing pickers are built the same way, each from its own Calendar and hour
		// and minute fields.
		end_mDateSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_endtime_date);
		end_mDateSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		end_mDateSpinner.setMinValue(0);
		end_mDateSpinner.setMaxValue((end_mDateDisplayValues.length - 1));
		end_updateDateControl();
		end_mDateSpinner.setOnValueChangedListener(end_mOnDateChangedListener);

		end_mHourSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_endtime_hour);
		end_mHourSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		end_mHourSpinner.setMaxValue(23);
		end_mHourSpinner.setMinValue(0);
		end_mHourSpinner.setValue(end_mHour);
		end_mHourSpinner.setOnValueChangedListener(end_mOnHourChangedListener);
		
		end_mMinuteSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_endtime_minute);
		end_mMinuteSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		end_mMinuteSpinner.setMaxValue(59);
		end_mMinuteSpinner.setMinValue(0);
		end_mMinuteSpinner.setValue(end_mMinute);
		end_mMinuteSpinner.setOnValueChangedListener(end_mOnMinuteChangedListener);
		
		closing_mDateSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_closingtime_date);
		closing_mDateSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		closing_mDateSpinner.setMinValue(0);
		closing_mDateSpinner.setMaxValue((closing_mDateDisplayValues.length - 1));
		closing_updateDateControl();
		closing_mDateSpinner.setOnValueChangedListener(closing_mOnDateChangedListener);

		closing_mHourSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_closingtime_hour);
		closing_mHourSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		closing_mHourSpinner.setMaxValue(23);
		closing_mHourSpinner.setMinValue(0);
		closing_mHourSpinner.setValue(closing_mHour);
		closing_mHourSpinner.setOnValueChangedListener(closing_mOnHourChangedListener);
		
		closing_mMinuteSpinner = (DateNumberPicker) findViewById(R.id.np_selecttime_closingtime_minute);
		closing_mMinuteSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		closing_mMinuteSpinner.setMaxValue(59);
		closing_mMinuteSpinner.setMinValue(0);
		closing_mMinuteSpinner.setValue(closing_mMinute);
		closing_mMinuteSpinner.setOnValueChangedListener(closing_mOnMinuteChangedListener);
	}

	/**
	 * 日期改变监听器
	 */
	private NumberPicker.OnValueChangeListener start_mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The wheel's value is only an offset from the centre slot, so the change is applied
			// to the Calendar as a number of days. The labels are then rebuilt around the new
			// date, which puts the wheel back on slot 3. Example: moving from slot 3 to slot 2
			// subtracts one day, and after the rebuild slot 3 shows that earlier day.
			start_mDate.add(Calendar.DATE, (newVal - oldVal));
			start_updateDateControl();
			start_onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener start_mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The wheel's current value is the same as newVal. start_onDateTimeChanged then copies
			// the new hour into the Calendar and the label.
			start_mHour = start_mHourSpinner.getValue();
			start_onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener start_mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Same as the hour wheel: the field changes first, and the Calendar and label follow
			// in start_onDateTimeChanged.
			start_mMinute = start_mMinuteSpinner.getValue();
			start_onDateTimeChanged();
		}

	};

	private void start_updateDateControl() {
		// Works on a copy so start_mDate itself does not move. The copy goes back four days and
		// then forward one day before each label, so slot 0 is three days earlier, slot 3 is the
		// selected day and slot 6 is three days later.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start_mDate.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -4);

		// The labels are cleared first, and the same array is handed back once it has been
		// refilled.
		start_mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			// The formatted text is reshaped: the dot becomes 月, the space becomes 日 followed by a
			// space, and 星期 shortens to 周. Under a Chinese locale, "MM.dd 星期X" therefore reads
			// "MM月dd日 周X".
			start_mDateDisplayValues[i] = (String) DateFormat.format("MM.dd EEEE", cal);
			start_mDateDisplayValues[i] = start_mDateDisplayValues[i].replace(".", "月");
			start_mDateDisplayValues[i] = start_mDateDisplayValues[i].replace(" ", "日 ");
			start_mDateDisplayValues[i] = start_mDateDisplayValues[i].replace("星期", "周");
		}
		start_mDateSpinner.setDisplayedValues(start_mDateDisplayValues);
		// Returning the wheel to the centre slot is what lets the next change be read as a day
		// offset from start_mDate.
		start_mDateSpinner.setValue(3);
		start_mDateSpinner.invalidate();
	}

	/**
	 * 日期改变监听器 End
	 */
	private NumberPicker.OnValueChangeListener end_mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Same scheme as the start date wheel, applied to end_mDate and its own label array.
			end_mDate.add(Calendar.DATE, (newVal - oldVal));
			end_updateDateControl();
			end_onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener end_mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			end_mHour = end_mHourSpinner.getValue();
			end_onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener end_mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			end_mMinute = end_mMinuteSpinner.getValue();
			end_onDateTimeChanged();
		}

	};

	private void end_updateDateControl() {
		// Builds seven labels from three days before to three days after end_mDate, leaving
		// end_mDate unchanged.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(end_mDate.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -4);

		end_mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			end_mDateDisplayValues[i] = (String) DateFormat.format("MM.dd EEEE", cal);
			end_mDateDisplayValues[i] = end_mDateDisplayValues[i].replace(".", "月");
			end_mDateDisplayValues[i] = end_mDateDisplayValues[i].replace(" ", "日 ");
			end_mDateDisplayValues[i] = end_mDateDisplayValues[i].replace("星期", "周");
		}
		end_mDateSpinner.setDisplayedValues(end_mDateDisplayValues);
		end_mDateSpinner.setValue(3);
		end_mDateSpinner.invalidate();
	}
	
	/**
	 * 日期改变监听器 Closing
	 */
	private NumberPicker.OnValueChangeListener closing_mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Same scheme as the start date wheel, applied to closing_mDate.
			closing_mDate.add(Calendar.DATE, (newVal - oldVal));
			closing_updateDateControl();
			closing_onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener closing_mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			closing_mHour = closing_mHourSpinner.getValue();
			closing_onDateTimeChanged();
		}

	};

	private NumberPicker.OnValueChangeListener closing_mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			closing_mMinute = closing_mMinuteSpinner.getValue();
			closing_onDateTimeChanged();
		}

	};

	private void closing_updateDateControl() {
		// Builds seven labels from three days before to three days after closing_mDate, with the
		// selected day at slot 3.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(closing_mDate.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -4);

		closing_mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			closing_mDateDisplayValues[i] = (String) DateFormat.format("MM.dd EEEE", cal);
			closing_mDateDisplayValues[i] = closing_mDateDisplayValues[i].replace(".", "月");
			closing_mDateDisplayValues[i] = closing_mDateDisplayValues[i].replace(" ", "日 ");
			closing_mDateDisplayValues[i] = closing_mDateDisplayValues[i].replace("星期", "周");
		}
		closing_mDateSpinner.setDisplayedValues(closing_mDateDisplayValues);
		closing_mDateSpinner.setValue(3);
		closing_mDateSpinner.invalidate();
	}

	/**
	 * 设置日期的改变监听器 Start
	 * 
	 * @param callback
	 */
	public void start_setOnDateTimeChangedListener(start_OnDateTimeChangedListener callback) {
		// Passing null stops the notifications, because start_onDateTimeChanged checks for null
		// before calling.
		start_mOnDateTimeChangedListener = callback;
	}

	/**
	 * 日期改变监听器触发监听器事件
	 */
	private void start_onDateTimeChanged() {
		// The optional callback receives the Calendar month, which starts at 0, together with the
		// separately kept hour and minute fields.
		if (start_mOnDateTimeChangedListener != null) {
			start_mOnDateTimeChangedListener.start_onDateTimeChanged(
					this, 
					start_mDate.get(Calendar.YEAR), 
					start_mDate.get(Calendar.MONTH), 
					start_mDate.get(Calendar.DAY_OF_MONTH), 
					start_mHour, 
					start_mMinute
			);
		}
		
		// Copies the hour and minute fields into the Calendar, keeping its seconds, and rewrites
		// the label. This also replaces any "空" left by a long press.
		start_mDate.set(start_mDate.get(Calendar.YEAR), start_mDate.get(Calendar.MONTH), start_mDate.get(Calendar.DAY_OF_MONTH), start_mHour, start_mMinute);
		Date date = start_mDate.getTime(); 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		textView_selecttime_starttime_date.setText(simpleDateFormat.format(date));
	}

	/**
	 * 设置日期的改变监听器 End
	 * 
	 * @param callback
	 */
	public void end_setOnDateTimeChangedListener(end_OnDateTimeChangedListener callback) {
		end_mOnDateTimeChangedListener = callback;
	}

	/**
	 * 日期改变监听器触发监听器事件
	 */
	private void end_onDateTimeChanged() {
		// Same as the start notification, but with the end values.
		if (end_mOnDateTimeChangedListener != null) {
			end_mOnDateTimeChangedListener.end_onDateTimeChanged(
					this, 
					end_mDate.get(Calendar.YEAR), 
					end_mDate.get(Calendar.MONTH), 
					end_mDate.get(Calendar.DAY_OF_MONTH), 
					end_mHour, 
					end_mMinute
			);
		}
		
		// Keeps end_mDate and the end label in step with the end hour and minute wheels.
		end_mDate.set(end_mDate.get(Calendar.YEAR), end_mDate.get(Calendar.MONTH), end_mDate.get(Calendar.DAY_OF_MONTH), end_mHour, end_mMinute);
		Date date = end_mDate.getTime(); 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		textView_selecttime_endtime_date.setText(simpleDateFormat.format(date));
	}
	
	/**
	 * 设置日期的改变监听器 Closing
	 * 
	 * @param callback
	 */
	public void closing_setOnDateTimeChangedListener(closing_OnDateTimeChangedListener callback) {
		closing_mOnDateTimeChangedListener = callback;
	}

	/**
	 * 日期改变监听器触发监听器事件
	 */
	private void closing_onDateTimeChanged() {
		// Same as the start notification, but with the closing values.
		if (closing_mOnDateTimeChangedListener != null) {
			closing_mOnDateTimeChangedListener.closing_onDateTimeChanged(
					this, 
					closing_mDate.get(Calendar.YEAR), 
					closing_mDate.get(Calendar.MONTH), 
					closing_mDate.get(Calendar.DAY_OF_MONTH), 
					closing_mHour,
					closing_mMinute
			);
		}
		
		// Keeps closing_mDate and the closing label in step with the closing hour and minute
		// wheels.
		closing_mDate.set(closing_mDate.get(Calendar.YEAR), closing_mDate.get(Calendar.MONTH), closing_mDate.get(Calendar.DAY_OF_MONTH), closing_mHour,
				closing_mMinute);
		Date date = closing_mDate.getTime(); 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		textView_selecttime_closingtime_date.setText(simpleDateFormat.format(date));

	}

	/**
	 * 初始化相关布局
	 * @param flag 是否展开
	 * @param item 1 开始时间, 2 截止时间, 3 结束时间
	 */
	private void initDateItemView(Boolean flag , int item) {
		// Expanding grows the header and refreshes the label from the Calendar and the hour and
		// minute fields, so a "空" from a long press is replaced by the picker's time. Collapsing
		// shrinks the header and shows the label again. An item other than 1, 2 or 3 changes
		// nothing.
		if (flag) {
			if (item == 1) {
				// The new parameters replace the header's existing ones entirely, with full width
				// and a height of 160 passed through Tool.dip2px.
				relativeLayout_selecttime_starttime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(mActivity, 160)));
				imageView_selecttime_starttime.setImageResource(R.drawable.launchactivity_choosetime_dropdown_off);
				linearLayout_selecttime_starttime.setVisibility(View.VISIBLE);
				textView_selecttime_starttime_date.setVisibility(View.GONE);
				
				start_mDate.set(start_mDate.get(Calendar.YEAR), start_mDate.get(Calendar.MONTH), start_mDate.get(Calendar.DAY_OF_MONTH), start_mHour, start_mMinute);
				Date date = start_mDate.getTime(); 
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				textView_selecttime_starttime_date.setText(simpleDateFormat.format(date));
				
			} else if (item == 2) {
				relativeLayout_selecttime_closingtime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(mActivity, 160)));
				imageView_selecttime_closingtime.setImageResource(R.drawable.launchactivity_choosetime_dropdown_off);
				linearLayout_selecttime_closingtime.setVisibility(View.VISIBLE);
				textView_selecttime_closingtime_date.setVisibility(View.GONE);
				
				closing_mDate.set(closing_mDate.get(Calendar.YEAR), closing_mDate.get(Calendar.MONTH), closing_mDate.get(Calendar.DAY_OF_MONTH), closing_mHour, closing_mMinute);
				Date date = closing_mDate.getTime(); 
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				textView_selecttime_closingtime_date.setText(simpleDateFormat.format(date));
				
			} else if (item == 3) {
				relativeLayout_selecttime_endtime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(mActivity, 160)));
				imageView_selecttime_endtime.setImageResource(R.drawable.launchactivity_choosetime_dropdown_off);
				linearLayout_selecttime_endtime.setVisibility(View.VISIBLE);
				textView_selecttime_endtime_date.setVisibility(View.GONE);
				
				end_mDate.set(end_mDate.get(Calendar.YEAR), end_mDate.get(Calendar.MONTH), end_mDate.get(Calendar.DAY_OF_MONTH), end_mHour, end_mMinute);
				Date date = end_mDate.getTime(); 
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				textView_selecttime_endtime_date.setText(simpleDateFormat.format(date));
			}
		} else {
			if (item == 1) {
				// The collapsed height is 45 passed through Tool.dip2px; only the label stays
				// visible, showing either the chosen time or "空".
				relativeLayout_selecttime_starttime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(mActivity, 45)));
				imageView_selecttime_starttime.setImageResource(R.drawable.launchactivity_choosetime_dropdown);
				linearLayout_selecttime_starttime.setVisibility(View.GONE);
				textView_selecttime_starttime_date.setVisibility(View.VISIBLE);
			} else if (item == 2) {
				relativeLayout_selecttime_closingtime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(mActivity, 45)));
				imageView_selecttime_closingtime.setImageResource(R.drawable.launchactivity_choosetime_dropdown);
				linearLayout_selecttime_closingtime.setVisibility(View.GONE);
				textView_selecttime_closingtime_date.setVisibility(View.VISIBLE);
			} else if (item == 3) {
				relativeLayout_selecttime_endtime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(mActivity, 45)));
				imageView_selecttime_endtime.setImageResource(R.drawable.launchactivity_choosetime_dropdown);
				linearLayout_selecttime_endtime.setVisibility(View.GONE);
				textView_selecttime_endtime_date.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Callback for start changes. Month follows Calendar and starts at 0, hour runs from 0 to 23
	 * and minute from 0 to 59.
	 */
	public interface start_OnDateTimeChangedListener {
		void start_onDateTimeChanged(Context context , int year, int month, int day, int hour, int minute);
	}
	
	/**
	 * Callback for end changes, with the same value ranges as the start callback.
	 */
	public interface end_OnDateTimeChangedListener {
		void end_onDateTimeChanged(Context context , int year, int month, int day, int hour, int minute);
	}
	
	/**
	 * Callback for closing changes, with the same value ranges as the start callback.
	 */
	public interface closing_OnDateTimeChangedListener {
		void closing_onDateTimeChanged(Context context , int year, int month, int day, int hour, int minute);
	}
	
}
