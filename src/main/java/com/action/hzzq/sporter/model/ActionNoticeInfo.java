package com.action.hzzq.sporter.model;

/**
 * One notice of an activity as listed by activity_notice_list; notice_time is "date time" with one
 * space between. Every field starts as null until set.
 */
public class ActionNoticeInfo {
	/**
	 * Values are kept as received; nothing here checks that notice_time holds its single space, so
	 * callers splitting it must handle other text.
	 */
	private String notice_id;
	private String notice_content;
	private String notice_time;
	private String is_member;

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	public String getNotice_time() {
		return notice_time;
	}

	public void setNotice_time(String notice_time) {
		this.notice_time = notice_time;
	}

	public String getIs_member() {
		return is_member;
	}

	public void setIs_member(String is_member) {
		this.is_member = is_member;
	}
}
