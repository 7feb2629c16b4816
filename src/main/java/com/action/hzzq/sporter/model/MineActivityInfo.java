/*
 * Holds ten String fields filled from a server response, each with a getter and a setter. There is
 * no logic here: a getter returns exactly what its setter last stored, with no parsing or checks.
 */
package com.action.hzzq.sporter.model;

/**
 * One entry of the user's activities on a day (mine_activity_list_with_day). All fields are
 * Strings from the server and start as null until set.
 */
public class MineActivityInfo {
	private String activity_id;
	private String activity_name;
	private String activity_start_time;
	private String activity_status_title;
	private String activity_type;
	/**
	 * Kept as given, so any date handling is left to the code that reads it.
	 */
	private String match_day;
	private String home_team_name;
	/**
	 * The score is a String, not a number, so ordering or adding scores needs parsing by the
	 * caller.
	 */
	private String home_score;
	private String away_team_name;
	/**
	 * The same holds for away_score as for home_score.
	 */
	private String away_score;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public String getActivity_status_title() {
		return activity_status_title;
	}

	public void setActivity_status_title(String activity_status_title) {
		this.activity_status_title = activity_status_title;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}

	public String getMatch_day() {
		return match_day;
	}

	public void setMatch_day(String match_day) {
		this.match_day = match_day;
	}

	public String getHome_team_name() {
		return home_team_name;
	}

	public void setHome_team_name(String home_team_name) {
		this.home_team_name = home_team_name;
	}

	public String getHome_score() {
		return home_score;
	}

	public void setHome_score(String home_score) {
		this.home_score = home_score;
	}

	public String getAway_team_name() {
		return away_team_name;
	}

	public void setAway_team_name(String away_team_name) {
		this.away_team_name = away_team_name;
	}

	public String getAway_score() {
		return away_score;
	}

	public void setAway_score(String away_score) {
		this.away_score = away_score;
	}
}
