package com.action.hzzq.sporter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One round of a schedule group with its matches. Serializable because it travels inside
 * MatchGroupInfo; list starts empty and callers add to it in place.
 */
public class RoundInfo implements Serializable {
	private String round;
	/**
	 * There is no setter; getList returns this same list, never null. Serializing requires
	 * RoundDataInfo to be Serializable too.
	 */
	private ArrayList<RoundDataInfo> list = new ArrayList<RoundDataInfo>();

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public ArrayList<RoundDataInfo> getList() {
		return list;
	}
}
