package com.action.hzzq.sporter.model;

/**
 * One day of the calendar strip: year, month and date are unpadded numbers as Strings (for example
 * "2024", "3", "5"), lunar is the lunar day text and toDayFlag marks the selected day.
 */
public class ClandarInfo {
	/**
	 * Numbers are kept as unpadded Strings, so compare them as numbers or as unpadded text. For
	 * example, "3" does not equal "03".
	 */
	private String year;
	private String month;
	private String date;
	private String week;
	private String lunar;
	/**
	 * This is false until set, so no day counts as selected by default.
	 */
	private boolean toDayFlag;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getLunar() {
		return lunar;
	}

	public void setLunar(String lunar) {
		this.lunar = lunar;
	}

	public boolean isToDayFlag() {
		return toDayFlag;
	}

	public void setToDayFlag(boolean toDayFlag) {
		this.toDayFlag = toDayFlag;
	}
}
