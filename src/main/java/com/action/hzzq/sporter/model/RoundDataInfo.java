/*
 * Records one match in a round: its id, the home and away sides' guids, names and logos, time,
 * address and a URL, then the outcome as winner and loser guids, a tie flag and both scores. All
 * values are strings set and read without checks, and the class is Serializable, so instances can
 * be written with Java serialization. Nothing here ties winner_guid or loser_guid to the home or
 * away guids; keeping them consistent is up to whoever fills the object.
 */
package com.action.hzzq.sporter.model;

import java.io.Serializable;

public class RoundDataInfo implements Serializable{
	private String match_id;
	private String match_home_guid;
	private String match_home_name;
	private String match_home_logo;
	private String match_away_guid;
	private String match_away_name;
	private String match_away_logo;
	private String match_time;
	private String match_address;
	private String match_url;
	
	public String getMatch_url() {
		return match_url;
	}

	public void setMatch_url(String match_url) {
		this.match_url = match_url;
	}

	public String getMatch_id() {
		return match_id;
	}

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public String getMatch_home_guid() {
		return match_home_guid;
	}

	public void setMatch_home_guid(String match_home_guid) {
		this.match_home_guid = match_home_guid;
	}

	public String getMatch_home_name() {
		return match_home_name;
	}

	public void setMatch_home_name(String match_home_name) {
		this.match_home_name = match_home_name;
	}

	public String getMatch_home_logo() {
		return match_home_logo;
	}

	public void setMatch_home_logo(String match_home_logo) {
		this.match_home_logo = match_home_logo;
	}

	public String getMatch_away_guid() {
		return match_away_guid;
	}

	public void setMatch_away_guid(String match_away_guid) {
		this.match_away_guid = match_away_guid;
	}

	public String getMatch_away_name() {
		return match_away_name;
	}

	public void setMatch_away_name(String match_away_name) {
		this.match_away_name = match_away_name;
	}

	public String getMatch_away_logo() {
		return match_away_logo;
	}

	public void setMatch_away_logo(String match_away_logo) {
		this.match_away_logo = match_away_logo;
	}

	public String getMatch_time() {
		return match_time;
	}

	public void setMatch_time(String match_time) {
		this.match_time = match_time;
	}

	public String getMatch_address() {
		return match_address;
	}

	public void setMatch_address(String match_address) {
		this.match_address = match_address;
	}

	
	/**
	 * The result fields are declared after the accessors of the match fields. A fresh object has
	 * all of them null, so a result that was never set reads as null in every one.
	 */
	private String winner_guid;
	private String loser_guid;
	/**
	 * is_tie is a String, not a boolean, so callers must agree on its text values; this class
	 * never interprets it.
	 */
	private String is_tie;
	private String winner_score;
	private String loser_score;
	public String getWinner_guid() {
		return winner_guid;
	}

	public void setWinner_guid(String winner_guid) {
		this.winner_guid = winner_guid;
	}

	public String getLoser_guid() {
		return loser_guid;
	}

	public void setLoser_guid(String loser_guid) {
		this.loser_guid = loser_guid;
	}

	public String getIs_tie() {
		return is_tie;
	}

	public void setIs_tie(String is_tie) {
		this.is_tie = is_tie;
	}

	public String getWinner_score() {
		return winner_score;
	}

	public void setWinner_score(String winner_score) {
		this.winner_score = winner_score;
	}

	public String getLoser_score() {
		return loser_score;
	}

	public void setLoser_score(String loser_score) {
		this.loser_score = loser_score;
	}
	
}
