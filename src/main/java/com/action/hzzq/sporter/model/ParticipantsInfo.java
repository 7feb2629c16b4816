/*
 * Describes one participant with guid, nickname, logo, role, an activity type and a location. All
 * are held as strings and passed through getters and setters unchanged, so any field not yet set
 * reads as null.
 */
package com.action.hzzq.sporter.model;

public class ParticipantsInfo {
  private String participants_guid;
  private String participants_nickname;
  private String participants_logo;
  private String participants_role;
  private String activity_type;
  /**
   * The property is spelled participants_loaction in the field and in both accessors, so
   * bean-style and field-name mapping both use that exact spelling.
   */
  private String participants_loaction;
  
  
public String getParticipants_loaction() {
	return participants_loaction;
}
public void setParticipants_loaction(String participants_loaction) {
	this.participants_loaction = participants_loaction;
}
public String getParticipants_guid() {
	return participants_guid;
}
public void setParticipants_guid(String participants_guid) {
	this.participants_guid = participants_guid;
}
public String getParticipants_logo() {
	return participants_logo;
}
public void setParticipants_logo(String participants_logo) {
	this.participants_logo = participants_logo;
}
public String getParticipants_nickname() {
	return participants_nickname;
}
public void setParticipants_nickname(String participants_nickname) {
	this.participants_nickname = participants_nickname;
}
public String getParticipants_role() {
	return participants_role;
}
public void setParticipants_role(String participants_role) {
	this.participants_role = participants_role;
}
public String getActivity_type() {
	return activity_type;
}
public void setActivity_type(String activity_type) {
	this.activity_type = activity_type;
}
  
}
