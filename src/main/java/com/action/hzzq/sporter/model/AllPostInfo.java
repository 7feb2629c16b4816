/*
 * Carries one forum post as a Serializable bean: text fields for ids, time, counts, like state,
 * content, author and target, a Long update time, a list of PostDiscussInfo replies and a list of
 * image strings. Every accessor stores or returns the field reference directly, so callers share
 * the same list objects rather than copies. Counts and the like flag are kept as strings, so any
 * numeric or boolean reading is left to the caller.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also writes follow_array and forum_imgs. It succeeds only when
 * the list assigned to follow_array is itself serializable, which PostDiscussInfo elements and
 * ArrayList are.
 */
public class AllPostInfo implements Serializable{
	private String forum_id;
	private String forum_dtime;
	private String forum_follows_num;
	private String likes_num;
	private String is_liked;
	private String forum_content;
	private String user_guid;
	private String user_logo;
	private String nick_name;
	private String target_id;
	private String forum_type;
	private String target_from;
	/**
	 * A boxed Long, so it stays null until setUpdate_time is called, and unboxing it to long
	 * before then throws NullPointerException.
	 */
	private Long update_time;
	
	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}

	public String getTarget_from() {
		return target_from;
	}

	public void setTarget_from(String target_from) {
		this.target_from = target_from;
	}

	public String getForum_type() {
		return forum_type;
	}

	public void setForum_type(String forum_type) {
		this.forum_type = forum_type;
	}

	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public List<PostDiscussInfo> getFollow_array() {
		return follow_array;
	}

	public void setFollow_array(List<PostDiscussInfo> follow_array) {
		this.follow_array = follow_array;
	}

	private List<PostDiscussInfo> follow_array;
	/**
	 * Typed as ArrayList rather than List, so setForum_imgs accepts only ArrayList instances.
	 */
	private ArrayList<String> forum_imgs;
	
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

	public String getForum_id() {
		return forum_id;
	}

	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}

	public String getForum_dtime() {
		return forum_dtime;
	}

	public void setForum_dtime(String forum_dtime) {
		this.forum_dtime = forum_dtime;
	}

	public String getForum_follows_num() {
		return forum_follows_num;
	}

	public void setForum_follows_num(String forum_follows_num) {
		this.forum_follows_num = forum_follows_num;
	}

	public String getLikes_num() {
		return likes_num;
	}

	public void setLikes_num(String likes_num) {
		this.likes_num = likes_num;
	}

	public String getIs_liked() {
		return is_liked;
	}

	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}

	public ArrayList<String> getForum_imgs() {
		return forum_imgs;
	}

	public void setForum_imgs(ArrayList<String> forum_imgs) {
		this.forum_imgs = forum_imgs;
	}

	public String getForum_content() {
		return forum_content;
	}

	public void setForum_content(String forum_content) {
		this.forum_content = forum_content;
	}
	
}
