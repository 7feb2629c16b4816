/*
 * Labels a match position with a title string and two int indexes, group and round. The ints
 * default to 0 when unset, so here 0 cannot be told apart from a missing value.
 */
package com.action.hzzq.sporter.model;

public class MatchTitleInfo {
	private int group_index;
	private int round_index;
	private String match_title;
	public int getGroup_index() {
		return group_index;
	}
	public void setGroup_index(int group_index) {
		this.group_index = group_index;
	}
	public int getRound_index() {
		return round_index;
	}
	public void setRound_index(int round_index) {
		this.round_index = round_index;
	}
	public String getMatch_title() {
		return match_title;
	}
	public void setMatch_title(String match_title) {
		this.match_title = match_title;
	}
	
}
