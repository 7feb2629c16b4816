package com.summerxia.dateselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Small replacement for the DateSelector library's date and minute wheels, written from their
 * callers: five wheels (year, month, day, hour, minute), the day wheel following the month.
 * Times are read and written as "yyyy-MM-dd HH:mm".
 */
public class DateMinutesSelectorWheelView extends LinearLayout {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public DateMinutesSelectorWheelView(Context context) {
        this(context, null);
    }

    public DateMinutesSelectorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = addPicker(1900, 2100);
        monthPicker = addPicker(1, 12);
        dayPicker = addPicker(1, 31);
        hourPicker = addPicker(0, 23);
        minutePicker = addPicker(0, 59);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);

        Calendar now = Calendar.getInstance();
        setTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    private NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        return picker;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void setTime(int year, int month, int day, int hour, int minute) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        updateDayRange();
        dayPicker.setValue(day);
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    /**
     * Turns the wheels to a time "yyyy-MM-dd HH:mm" ("/" between the date's parts will do too);
     * a time that cannot be read leaves them as they are.
     */
    public void setDateSelectorWheelViewTime(String dateTime) {
        try {
            String[] parts = dateTime.trim().split(" ");
            String[] date = parts[0].split("[-/]");
            String[] time = parts.length > 1 ? parts[parts.length - 1].split(":") : new String[]{"0", "0"};
            setTime(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The time on the wheels, "yyyy-MM-dd HH:mm". */
    public String getSelectedDate() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue());
    }
}
