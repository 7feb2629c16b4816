/*
 * Describes one team member with guid, nickname, logo, role and city name as plain strings.
 */
package com.action.hzzq.sporter.model;

public class TeamMenbersInfo {

	private String user_guid;
	private String user_nickname;
	/**
	 * The field is named logo but is exposed only through getUser_logo and setUser_logo. Bean
	 * tools therefore see a user_logo property, while field-based mapping sees logo.
	 */
	private String logo;
	private String user_role;
	private String city_name;
	
	public String getUser_guid() {
		return user_guid;
	}

	public void setUser_guid(String user_guid) {
		this.user_guid = user_guid;
	}

	public String getUser_logo() {
		return logo;
	}

	public void setUser_logo(String user_logo) {
		this.logo = user_logo;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_role() {
		return user_role;
	}

	public void setUser_role(String user_role) {
		this.user_role = user_role;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
