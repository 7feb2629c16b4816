/*
 * Holds one friend record as fifteen nullable String fields with plain getters and setters.
 * DaoSession registers this class under FriendsInfoDao.
 */
package com.action.hzzq.sporter.greendao;

public class FriendsInfo {

    /**
     * The one-argument constructor sets only this field, leaving the other fourteen null.
     */
    private String friends_id;
    /**
     * Kept beside friends_user_guid; the class itself neither compares nor links the two values.
     */
    private String user_guid;
    private String nickname;
    private String logo;
    private String friends_user_guid;
    private String friends_city;
    private String friends_sex;
    private String sortLetters;
    /**
     * Age, height and weight are stored as text, so callers must parse them and handle null or
     * non-numeric values themselves.
     */
    private String friends_age;
    private String friends_height;
    private String friends_weight;
    private String friends_level;
    private String friends_tags;
    private String friends_attack;
    /**
     * No format is enforced; whatever string is set is kept as is.
     */
    private String add_timestamp;

    /**
     * Leaves every field null; values are filled in afterwards through the setters.
     */
    public FriendsInfo() {
    }

    public FriendsInfo(String friends_id) {
        this.friends_id = friends_id;
    }

    /**
     * Parameters follow field declaration order. Since all fifteen are String, passing two of them
     * swapped, say friends_age and friends_height, still compiles and stores each value in the
     * wrong field.
     */
    public FriendsInfo(String friends_id, String user_guid, String nickname, String logo, String friends_user_guid, String friends_city, String friends_sex, String sortLetters, String friends_age, String friends_height, String friends_weight, String friends_level, String friends_tags, String friends_attack, String add_timestamp) {
        this.friends_id = friends_id;
        this.user_guid = user_guid;
        this.nickname = nickname;
        this.logo = logo;
        this.friends_user_guid = friends_user_guid;
        this.friends_city = friends_city;
        this.friends_sex = friends_sex;
        this.sortLetters = sortLetters;
        this.friends_age = friends_age;
        this.friends_height = friends_height;
        this.friends_weight = friends_weight;
        this.friends_level = friends_level;
        this.friends_tags = friends_tags;
        this.friends_attack = friends_attack;
        this.add_timestamp = add_timestamp;
    }

    /**
     * Getters and setters return and store the reference as given with no checks, so null is
     * accepted for every field.
     */
    public String getFriends_id() {
        return friends_id;
    }

    public void setFriends_id(String friends_id) {
        this.friends_id = friends_id;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFriends_user_guid() {
        return friends_user_guid;
    }

    public void setFriends_user_guid(String friends_user_guid) {
        this.friends_user_guid = friends_user_guid;
    }

    public String getFriends_city() {
        return friends_city;
    }

    public void setFriends_city(String friends_city) {
        this.friends_city = friends_city;
    }

    public String getFriends_sex() {
        return friends_sex;
    }

    public void setFriends_sex(String friends_sex) {
        this.friends_sex = friends_sex;
    }

    /**
     * sortLetters is only stored here; nothing in this class derives it from nickname.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getFriends_age() {
        return friends_age;
    }

    public void setFriends_age(String friends_age) {
        this.friends_age = friends_age;
    }

    public String getFriends_height() {
        return friends_height;
    }

    public void setFriends_height(String friends_height) {
        this.friends_height = friends_height;
    }

    public String getFriends_weight() {
        return friends_weight;
    }

    public void setFriends_weight(String friends_weight) {
        this.friends_weight = friends_weight;
    }

    public String getFriends_level() {
        return friends_level;
    }

    public void setFriends_level(String friends_level) {
        this.friends_level = friends_level;
    }

    public String getFriends_tags() {
        return friends_tags;
    }

    public void setFriends_tags(String friends_tags) {
        this.friends_tags = friends_tags;
    }

    public String getFriends_attack() {
        return friends_attack;
    }

    /**
     * Setters never reject input, so an empty string and null remain distinct values.
     */
    public void setFriends_attack(String friends_attack) {
        this.friends_attack = friends_attack;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
