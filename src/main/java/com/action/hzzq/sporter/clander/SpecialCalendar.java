package com.action.hzzq.sporter.clander;

import java.util.Calendar;

/**
 * Gregorian calendar facts for the month grid. Months are 1 to 12; getDaysOfMonth also accepts 0
 * (December of the year before) and 13 (January of the year after), which the grid asks for at
 * the edges of a year.
 */
public class SpecialCalendar {

	/**
	 * 判断是否为闰年
	 */
	public boolean isLeapYear(int year) {
		// Gregorian rule: 1900 is not a leap year, 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 得到某月有多少天
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		// Months 0 and 13 count as December and January. Any other month outside 0 to 13 gives 0.
		// isLeapyear only affects February.
		switch (month) {
			case 0:
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
			case 13:
				return 31;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			case 2:
				return isLeapyear ? 29 : 28;
			default:
				return 0;
		}
	}

	/**
	 * 得到某月第一天是星期几，0 为星期日，6 为星期六
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives 0 to 6. getInstance uses the default
		// time zone.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
