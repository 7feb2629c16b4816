package com.action.hzzq.sporter.model;

/**
 * One friend in the invite list. cheak is "1" when the row is ticked and "0" otherwise; the other
 * fields start as null until set.
 */
public class InviteInfo {
	private String id;
	private String guid;
	private String logo;
	private String name;
	private String location;
	/**
	 * This is a String, not a boolean, so compare with "1".equals(...); null (never set) is not
	 * "1".
	 */
	private String cheak;

	public void setId(String id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCheak() {
		return cheak;
	}

	public void setCheak(String cheak) {
		this.cheak = cheak;
	}
}
