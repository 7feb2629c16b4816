/*
 * Plain data holder for one row of LOGIN_USER_INFO: 22 String fields in the same order as the
 * table's columns, each with a getter and a setter. LoginUserInfoDao builds instances with the
 * full constructor, or fills them through the setters, when it reads a row. It reads them back
 * through the getters when binding an insert or update. No field is validated, converted or
 * defaulted here, so whatever a caller sets is what gets stored.
 */
package com.action.hzzq.sporter.greendao;

/**
 * Entity stored by LoginUserInfoDao: the signed-in user; user_guid is the primary key, and an
 * empty user_guid means logged out.
 */
public class LoginUserInfo {
    /**
     * Primary key: getKey and updateKeyAfterInsert return it, and bindValues binds it without a
     * null check, so it must be set before the object is saved.
     */
    private String user_guid;
    private String user_role;
    private String getui_clientid;
    private String phonenumber;
    private String password;
    private String nickname;
    private String sex;
    private String city;
    private String logo;
    private String level;
    /**
     * Height, weight, level and age are kept as text exactly as given, so any code that needs them
     * as numbers must parse them and handle text that does not parse.
     */
    private String height;
    private String weight;
    /**
     * born_date and age are stored independently; nothing here derives one from the other, so they
     * can disagree.
     */
    private String born_date;
    private String age;
    private String user_tags;
    /**
     * Six sport attributes joined with commas: atk,def,in,out,pow,tec.
     */
    private String user_attack;
    private String per;
    /**
     * email, timezone, platform and authorization_code are kept for the account but no screen
     * reads or writes them yet.
     */
    private String email;
    private String timezone;
    private String platform;
    private String authorization_code;
    /**
     * Kept as free text; no timestamp format is checked or produced here.
     */
    private String add_timestamp;
    /**
     * Leaves every field null, including the key, so at least user_guid must be set through its
     * setter before the DAO can bind this object.
     */
    public LoginUserInfo() {
    }
    /**
     * Sets only the key; every other column would be stored as NULL if the object were saved as
     * is.
     */
    public LoginUserInfo(String user_guid) {
        this.user_guid = user_guid;
    }
    /**
     * Parameter order matches the DAO's column order, which readEntity relies on.
     */
    public LoginUserInfo(String user_guid, String user_role, String getui_clientid, String phonenumber, String password, String nickname, String sex, String city, String logo, String level, String height, String weight, String born_date, String age, String user_tags, String user_attack, String per, String email, String timezone, String platform, String authorization_code, String add_timestamp) {
        this.user_guid = user_guid;
        this.user_role = user_role;
        this.getui_clientid = getui_clientid;
        this.phonenumber = phonenumber;
        this.password = password;
        this.nickname = nickname;
        this.sex = sex;
        this.city = city;
        this.logo = logo;
        this.level = level;
        this.height = height;
        this.weight = weight;
        this.born_date = born_date;
        this.age = age;
        this.user_tags = user_tags;
        this.user_attack = user_attack;
        this.per = per;
        this.email = email;
        this.timezone = timezone;
        this.platform = platform;
        this.authorization_code = authorization_code;
        this.add_timestamp = add_timestamp;
    }
    public String getUser_guid() {
        return user_guid;
    }
    /**
     * The DAO finds the row to update or delete by this value, so changing it on a loaded object
     * makes those calls address a different row.
     */
    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
    public String getUser_role() {
        return user_role;
    }
    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }
    public String getGetui_clientid() {
        return getui_clientid;
    }
    public void setGetui_clientid(String getui_clientid) {
        this.getui_clientid = getui_clientid;
    }
    public String getPhonenumber() {
        return phonenumber;
    }
    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getHeight() {
        return height;
    }
    public void setHeight(String height) {
        this.height = height;
    }
    public String getWeight() {
        return weight;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    public String getBorn_date() {
        return born_date;
    }
    public void setBorn_date(String born_date) {
        this.born_date = born_date;
    }
    public String getAge() {
        return age;
    }
    public void setAge(String age) {
        this.age = age;
    }
    public String getUser_tags() {
        return user_tags;
    }
    public void setUser_tags(String user_tags) {
        this.user_tags = user_tags;
    }
    public String getUser_attack() {
        return user_attack;
    }
    /**
     * Stores the string as given; its comma-joined layout is not checked here.
     */
    public void setUser_attack(String user_attack) {
        this.user_attack = user_attack;
    }
    public String getPer() {
        return per;
    }
    public void setPer(String per) {
        this.per = per;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getTimezone() {
        return timezone;
    }
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public String getAuthorization_code() {
        return authorization_code;
    }
    public void setAuthorization_code(String authorization_code) {
        this.authorization_code = authorization_code;
    }
    public String getAdd_timestamp() {
        return add_timestamp;
    }
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
