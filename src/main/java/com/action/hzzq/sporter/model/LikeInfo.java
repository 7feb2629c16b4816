/*
 * Pairs a user guid with that user's logo string in a mutable bean; both fields start null and are
 * stored as given.
 */
package com.action.hzzq.sporter.model;

public class LikeInfo {
   private String user_logo;
   private String user_guid;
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
}
