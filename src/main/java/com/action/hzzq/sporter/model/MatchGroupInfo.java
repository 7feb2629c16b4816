package com.action.hzzq.sporter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One schedule group with its rounds. Serializable, as it is passed whole as the "group_list"
 * extra; round_data starts as an empty list that callers fill in place.
 */
public class MatchGroupInfo implements Serializable {
	/**
	 * RoundInfo must stay Serializable, or passing this object whole as an extra fails.
	 */
	private String group_id;
	private String group_name;
	/**
	 * There is no setter; the getter returns this same list, never null, and callers' additions
	 * change this object.
	 */
	private ArrayList<RoundInfo> round_data = new ArrayList<RoundInfo>();

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public ArrayList<RoundInfo> getRound_data() {
		return round_data;
	}
}
