/*
 * Holds one message record as eighteen nullable String fields with plain getters and setters,
 * covering sender and recipient identity, content, status and timing. DaoSession registers this
 * class under NewsInfoDao.
 */
package com.action.hzzq.sporter.greendao;

public class NewsInfo {

    /**
     * This field is set alone by the one-argument constructor, which leaves the other seventeen
     * fields null.
     */
    private String message_id;
    /**
     * Stored separately from user_guid, from_user_guid and to_user_guid; the class keeps all four
     * without relating them.
     */
    private String login_user_guid;
    private String user_guid;
    /**
     * Code and status are free text here, and no allowed values are checked.
     */
    private String message_code;
    private String message_status;
    /**
     * This is a String rather than a boolean, so read and unread are whatever strings callers
     * agree on. Comparisons must use string content, not ==.
     */
    private String message_is_read;
    /**
     * The sender's nickname and logo are held alongside the guid; changing them on this object
     * affects no other record.
     */
    private String from_user_guid;
    private String from_user_nickname;
    private String from_user_logo;
    private String to_user_guid;
    private String to_user_nickname;
    private String to_user_logo;
    private String message_content;
    /**
     * Both message_time and add_timestamp are strings with no enforced format. Sorting them as
     * text orders correctly only if every value uses the same fixed-width layout.
     */
    private String message_time;
    private String message_target_id;
    private String message_title;
    private String from_team_id;
    private String add_timestamp;

    /**
     * Leaves all eighteen fields null for filling through setters.
     */
    public NewsInfo() {
    }

    public NewsInfo(String message_id) {
        this.message_id = message_id;
    }

    /**
     * Arguments must follow field declaration order. All eighteen are String, so swapping
     * from_user_guid and to_user_guid compiles and silently reverses sender and recipient.
     */
    public NewsInfo(String message_id, String login_user_guid, String user_guid, String message_code, String message_status, String message_is_read, String from_user_guid, String from_user_nickname, String from_user_logo, String to_user_guid, String to_user_nickname, String to_user_logo, String message_content, String message_time, String message_target_id, String message_title, String from_team_id, String add_timestamp) {
        this.message_id = message_id;
        this.login_user_guid = login_user_guid;
        this.user_guid = user_guid;
        this.message_code = message_code;
        this.message_status = message_status;
        this.message_is_read = message_is_read;
        this.from_user_guid = from_user_guid;
        this.from_user_nickname = from_user_nickname;
        this.from_user_logo = from_user_logo;
        this.to_user_guid = to_user_guid;
        this.to_user_nickname = to_user_nickname;
        this.to_user_logo = to_user_logo;
        this.message_content = message_content;
        this.message_time = message_time;
        this.message_target_id = message_target_id;
        this.message_title = message_title;
        this.from_team_id = from_team_id;
        this.add_timestamp = add_timestamp;
    }

    /**
     * Accessors pass references straight through with no validation, so null and empty strings are
     * stored unchanged.
     */
    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getLogin_user_guid() {
        return login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getMessage_code() {
        return message_code;
    }

    public void setMessage_code(String message_code) {
        this.message_code = message_code;
    }

    public String getMessage_status() {
        return message_status;
    }

    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }

    public String getMessage_is_read() {
        return message_is_read;
    }

    public void setMessage_is_read(String message_is_read) {
        this.message_is_read = message_is_read;
    }

    public String getFrom_user_guid() {
        return from_user_guid;
    }

    public void setFrom_user_guid(String from_user_guid) {
        this.from_user_guid = from_user_guid;
    }

    public String getFrom_user_nickname() {
        return from_user_nickname;
    }

    public void setFrom_user_nickname(String from_user_nickname) {
        this.from_user_nickname = from_user_nickname;
    }

    public String getFrom_user_logo() {
        return from_user_logo;
    }

    public void setFrom_user_logo(String from_user_logo) {
        this.from_user_logo = from_user_logo;
    }

    public String getTo_user_guid() {
        return to_user_guid;
    }

    public void setTo_user_guid(String to_user_guid) {
        this.to_user_guid = to_user_guid;
    }

    public String getTo_user_nickname() {
        return to_user_nickname;
    }

    public void setTo_user_nickname(String to_user_nickname) {
        this.to_user_nickname = to_user_nickname;
    }

    public String getTo_user_logo() {
        return to_user_logo;
    }

    public void setTo_user_logo(String to_user_logo) {
        this.to_user_logo = to_user_logo;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getMessage_time() {
        return message_time;
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    public String getMessage_target_id() {
        return message_target_id;
    }

    public void setMessage_target_id(String message_target_id) {
        this.message_target_id = message_target_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    /**
     * from_team_id is independent of the user fields; it may be set or null regardless of them.
     */
    public String getFrom_team_id() {
        return from_team_id;
    }

    public void setFrom_team_id(String from_team_id) {
        this.from_team_id = from_team_id;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
