package com.action.hzzq.sporter.clander;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar dates for Gregorian dates from 1900-01-31 (lunar 1900, first month, first day)
 * to the end of lunar year 2099. Each entry of LUNAR_INFO describes one lunar year: bits 15 to 4
 * are months 1 to 12 (1 = 30 days, 0 = 29 days), bits 3 to 0 the leap month (0 = none) and bit
 * 16 whether that leap month has 30 days.
 */
public class LunarCalendar {
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
	};
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	/**
	 * Milliseconds per day. Both calendars in convert are in UTC, so the gap between two midnights
	 * is an exact multiple of this, with no daylight-saving hour lost in the division.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;

	/**
	 * 得到农历日期文字。month is 1 to 12 and may run over (0 is December of the year before, 13
	 * January of the year after), as the month grid asks for its neighbours. With isday false the
	 * first day of a lunar month gives the month name (for example "正月" or "闰四月") and any other
	 * day the day name ("初二", "十五", "廿三"); with isday true it is always the day name. Dates
	 * outside the table give "".
	 */
	public String getLunarDate(int year_log, int month_log, int day_log, boolean isday) {
		// convert leaves its result in the instance fields read below, so an instance handles one
		// call at a time.
		if (!convert(year_log, month_log, day_log)) {
			return "";
		}
		if (!isday && lunarDay == 1) {
			return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
		}
		return getChinaDayString(lunarDay);
	}

	/**
	 * Fills lunarMonth, lunarDay and leapMonth; false when the date is outside the
	 * table.
	 */
	private boolean convert(int year, int month, int day) {
		Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear drops the current time of day and other fields, so both calendars sit at midnight.
		base.clear();
		base.set(1900, 0, 31);
		Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		date.clear();
		// 月份可以越界，Calendar 会换算到相邻年份
		date.set(year, month - 1, day);
		// Whole days since lunar 1900-01-01. For example, 1900-02-01 gives 1 and 1901-01-31 gives
		// 365.
		int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / DAY_MILLIS);
		if (offset < 0) {
			return false;
		}
		int i = 0;
		// Skips whole lunar years. When the loop ends, offset is the day within lunar year 1900 +
		// i.
		while (i < LUNAR_INFO.length && offset >= yearDays(i)) {
			offset -= yearDays(i);
			i++;
		}
		// The date falls after the last day of lunar 2099.
		if (i == LUNAR_INFO.length) {
			return false;
		}
		// This is 0 when the year has no leap month. Since m never equals 0, the leap branch is
		// then never taken.
		int leap = LUNAR_INFO[i] & 0xf;
		leapMonth = false;
		int m = 1;
		// The loop always ends within year i, because offset is below yearDays(i), which counts
		// every month including the leap month.
		while (true) {
			int days = monthDays(i, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			// 闰月紧跟在同名的月份之后
			if (m == leap && !leapMonth) {
				leapMonth = true;
				days = leapDays(i);
				if (offset < days) {
					break;
				}
				offset -= days;
				// The leap month is used up. The flag marks only a date inside it.
				leapMonth = false;
			}
			m++;
		}
		lunarMonth = m;
		// An offset of 0 is the first day of the month.
		lunarDay = offset + 1;
		return true;
	}

	/**
	 * Days of lunar year 1900 + index: 29 per month, one more for each long month, plus the leap
	 * month.
	 */
	private int yearDays(int index) {
		// Bits 0x8000 down to 0x10 are the twelve month bits, and the loop stops before the leap
		// nibble. A year with seven long months and no leap month has 348 + 7 = 355 days.
		int sum = 12 * 29;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((LUNAR_INFO[index] & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(index);
	}

	private int leapDays(int index) {
		if ((LUNAR_INFO[index] & 0xf) == 0) {
			return 0;
		}
		return (LUNAR_INFO[index] & 0x10000) != 0 ? 30 : 29;
	}

	private int monthDays(int index, int month) {
		// Month 1 tests 0x8000 and month 12 tests 0x10.
		return (LUNAR_INFO[index] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/**
	 * 农历日的中文写法：初一…初十、十一…十九、二十、廿一…廿九、三十
	 */
	private String getChinaDayString(int day) {
		// day is 1 to 30, since convert never gives more. Day 10 gives 初十 and day 11 gives 十一.
		if (day <= 10) {
			return "初" + DAY_UNITS[day - 1];
		} else if (day < 20) {
			return "十" + DAY_UNITS[day - 11];
		} else if (day == 20) {
			return "二十";
		} else if (day < 30) {
			return "廿" + DAY_UNITS[day - 21];
		} else {
			return "三十";
		}
	}
}
