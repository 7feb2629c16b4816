/*
 * Holds one team record as fifteen String fields, filled by the full constructor or by setters,
 * with nothing beyond storing and returning values. Nothing is validated or converted: counts and
 * flags are text, and any field may be null.
 */
package com.action.hzzq.sporter.greendao;

public class TeamsInfo {
    private String team_id;
    private String user_guid;
    private String team_creator_guid;
    private String team_city;
    private String team_logo;
    private String team_name;
    /**
     * sortLetters has no underscore, so its accessors are getSortLetters and setSortLetters,
     * unlike the field_name pattern of the rest.
     */
    private String sortLetters;
    private String team_sport_name;
    /**
     * is_creator, is_members and team_is_need2check are Strings rather than booleans, so a reader
     * must handle null and whatever text the writer used.
     */
    private String is_creator;
    private String is_members;
    /**
     * team_members_count and team_members are separate fields, and nothing here keeps them
     * consistent: setting one leaves the other unchanged.
     */
    private String team_members_count;
    private String team_members;
    private String team_is_need2check;
    private String team_intro;
    private String add_timestamp;
    /**
     * Leaves every field null, including team_id.
     */
    public TeamsInfo() {
    }
    /**
     * Sets only team_id; the other fourteen fields stay null until set.
     */
    public TeamsInfo(String team_id) {
        this.team_id = team_id;
    }
    /**
     * Parameters mirror the field declaration order. With fifteen Strings in a row, swapped
     * arguments compile silently, so call sites must keep this order, for example team_name sixth
     * and team_intro fourteenth.
     */
    public TeamsInfo(String team_id, String user_guid, String team_creator_guid,
            String team_city, String team_logo, String team_name,
            String sortLetters, String team_sport_name, String is_creator,
            String is_members, String team_members_count, String team_members,
            String team_is_need2check, String team_intro,
            String add_timestamp) {
        this.team_id = team_id;
        this.user_guid = user_guid;
        this.team_creator_guid = team_creator_guid;
        this.team_city = team_city;
        this.team_logo = team_logo;
        this.team_name = team_name;
        this.sortLetters = sortLetters;
        this.team_sport_name = team_sport_name;
        this.is_creator = is_creator;
        this.is_members = is_members;
        this.team_members_count = team_members_count;
        this.team_members = team_members;
        this.team_is_need2check = team_is_need2check;
        this.team_intro = team_intro;
        this.add_timestamp = add_timestamp;
    }
    /**
     * Each setter replaces the stored reference without checks, so passing null clears the field.
     */
    public String getTeam_id() {
        return team_id;
    }
    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
    public String getUser_guid() {
        return user_guid;
    }
    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
    public String getTeam_creator_guid() {
        return team_creator_guid;
    }
    public void setTeam_creator_guid(String team_creator_guid) {
        this.team_creator_guid = team_creator_guid;
    }
    public String getTeam_city() {
        return team_city;
    }
    public void setTeam_city(String team_city) {
        this.team_city = team_city;
    }
    public String getTeam_logo() {
        return team_logo;
    }
    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }
    public String getTeam_name() {
        return team_name;
    }
    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
    public String getSortLetters() {
        return sortLetters;
    }
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
    public String getTeam_sport_name() {
        return team_sport_name;
    }
    public void setTeam_sport_name(String team_sport_name) {
        this.team_sport_name = team_sport_name;
    }
    public String getIs_creator() {
        return is_creator;
    }
    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }
    public String getIs_members() {
        return is_members;
    }
    public void setIs_members(String is_members) {
        this.is_members = is_members;
    }
    public String getTeam_members_count() {
        return team_members_count;
    }
    public void setTeam_members_count(String team_members_count) {
        this.team_members_count = team_members_count;
    }
    public String getTeam_members() {
        return team_members;
    }
    public void setTeam_members(String team_members) {
        this.team_members = team_members;
    }
    public String getTeam_is_need2check() {
        return team_is_need2check;
    }
    public void setTeam_is_need2check(String team_is_need2check) {
        this.team_is_need2check = team_is_need2check;
    }
    public String getTeam_intro() {
        return team_intro;
    }
    public void setTeam_intro(String team_intro) {
        this.team_intro = team_intro;
    }
    public String getAdd_timestamp() {
        return add_timestamp;
    }
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
   
}
