/*
 * Holds one reply to a forum post: the post id it belongs to, its own follow id, the author's
 * guid, logo and nickname, the text, a display time, an added timestamp and a login user guid.
 * Because it is Serializable, it can be written as part of an AllPostInfo, whose follow_array
 * holds these objects.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;

public class PostDiscussInfo implements Serializable {
	private String forum_id;
	private String user_guid;
	private String user_logo;
	private String forum_follow_content;
	private String forum_follow_dtime;
	private String nick_name;
	/**
	 * Kept as a String, not a number, so ordering replies by it needs parsing by the caller;
	 * nothing here checks its format.
	 */
	private String add_timestamp;
	private String forum_follow_id;
	/**
	 * login_user_guid is a separate field from user_guid, and nothing in this class compares them.
	 */
	private String login_user_guid;
	public String getForum_follow_id() {
		return forum_follow_id;
	}

	public void setForum_follow_id(String forum_follow_id) {
		this.forum_follow_id = forum_follow_id;
	}

	public String getLogin_user_guid() {
		return login_user_guid;
	}

	public void setLogin_user_guid(String login_user_guid) {
		this.login_user_guid = login_user_guid;
	}

	public String getForum_id() {
		return forum_id;
	}

	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}

	public String getUser_guid() {
		return user_guid;
	}

	public void setUser_guid(String user_guid) {
		this.user_guid = user_guid;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public String getForum_follow_content() {
		return forum_follow_content;
	}

	public void setForum_follow_content(String forum_follow_content) {
		this.forum_follow_content = forum_follow_content;
	}

	public String getForum_follow_dtime() {
		return forum_follow_dtime;
	}

	public void setForum_follow_dtime(String forum_follow_dtime) {
		this.forum_follow_dtime = forum_follow_dtime;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAdd_timestamp() {
		return add_timestamp;
	}

	public void setAdd_timestamp(String add_timestamp) {
		this.add_timestamp = add_timestamp;
	}

}
