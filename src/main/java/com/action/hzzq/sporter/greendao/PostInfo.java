/*
 * Holds one post record as nineteen String fields, with nothing beyond plain getters and setters.
 * An instance can be built empty, from forum_id alone, or with every field at once, and setters
 * then change single fields in place. An instance passed between callers is therefore shared
 * mutable state. No field is checked, trimmed or converted, and any of them may be null.
 */
package com.action.hzzq.sporter.greendao;

public class PostInfo {
    /**
     * forum_id is the only value the one-argument constructor takes; every other field stays null
     * until a setter or the full constructor fills it.
     */
    private String forum_id;
    private String login_user_guid;
    private String forum_type;
    private String forum_target_id;
    private String nick_name;
    /**
     * follow_array, follow_array_all and like_array are each a single String rather than a
     * collection, so any structure they carry is parsed and written by the code that uses them.
     */
    private String follow_array;
    private String follow_array_all;
    private String like_array;
    /**
     * Counts such as forum_follows_num and likes_num are kept as text; a caller doing arithmetic
     * must parse them itself and cope with null or non-numeric values.
     */
    private String forum_follows_num;
    private String forum_content;
    private String user_guid;
    private String forum_imgs;
    private String forum_dtime;
    private String user_logo;

    /**
     * is_liked is a String, not a boolean, so a reader must handle null and whatever text the
     * writer stored.
     */
    private String is_liked;
    private String likes_num;

    private String target_id;
    private String target_from;
    private String add_timestamp;
    /**
     * Leaves all nineteen fields null.
     */
    public PostInfo() {
    }
    public PostInfo(String forum_id) {
        this.forum_id = forum_id;
    }
    /**
     * Parameters follow the field declaration order exactly. Because every one is a String, the
     * compiler cannot catch two arguments passed in swapped positions, so call sites must keep
     * this order, for example user_guid as the eleventh argument and add_timestamp as the last.
     */
    public PostInfo(String forum_id, String login_user_guid, String forum_type,
            String forum_target_id, String nick_name, String follow_array,
            String follow_array_all, String like_array, String forum_follows_num,
            String forum_content, String user_guid, String forum_imgs,
            String forum_dtime, String user_logo, String is_liked,
            String likes_num, String target_id, String target_from,
            String add_timestamp) {
        this.forum_id = forum_id;
        this.login_user_guid = login_user_guid;
        this.forum_type = forum_type;
        this.forum_target_id = forum_target_id;
        this.nick_name = nick_name;
        this.follow_array = follow_array;
        this.follow_array_all = follow_array_all;
        this.like_array = like_array;
        this.forum_follows_num = forum_follows_num;
        this.forum_content = forum_content;
        this.user_guid = user_guid;
        this.forum_imgs = forum_imgs;
        this.forum_dtime = forum_dtime;
        this.user_logo = user_logo;
        this.is_liked = is_liked;
        this.likes_num = likes_num;
        this.target_id = target_id;
        this.target_from = target_from;
        this.add_timestamp = add_timestamp;
    }

    /**
     * Each getter returns the stored reference as is, and each setter replaces it without
     * validation, so passing null clears a field.
     */
    public String getForum_id() {
        return forum_id;
    }
    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }
    public String getLogin_user_guid() {
        return login_user_guid;
    }
    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }
    public String getForum_type() {
        return forum_type;
    }
    public void setForum_type(String forum_type) {
        this.forum_type = forum_type;
    }
    public String getForum_target_id() {
        return forum_target_id;
    }
    public void setForum_target_id(String forum_target_id) {
        this.forum_target_id = forum_target_id;
    }
    public String getNick_name() {
        return nick_name;
    }
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    public String getFollow_array() {
        return follow_array;
    }
    public void setFollow_array(String follow_array) {
        this.follow_array = follow_array;
    }
    public String getFollow_array_all() {
        return follow_array_all;
    }
    public void setFollow_array_all(String follow_array_all) {
        this.follow_array_all = follow_array_all;
    }
    public String getLike_array() {
        return like_array;
    }
    public void setLike_array(String like_array) {
        this.like_array = like_array;
    }
    public String getForum_follows_num() {
        return forum_follows_num;
    }
    public void setForum_follows_num(String forum_follows_num) {
        this.forum_follows_num = forum_follows_num;
    }
    public String getForum_content() {
        return forum_content;
    }
    public void setForum_content(String forum_content) {
        this.forum_content = forum_content;
    }
    public String getUser_guid() {
        return user_guid;
    }
    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
    public String getForum_imgs() {
        return forum_imgs;
    }
    public void setForum_imgs(String forum_imgs) {
        this.forum_imgs = forum_imgs;
    }
    public String getForum_dtime() {
        return forum_dtime;
    }
    public void setForum_dtime(String forum_dtime) {
        this.forum_dtime = forum_dtime;
    }
    public String getUser_logo() {
        return user_logo;
    }
    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }
    public String getIs_liked() {
        return is_liked;
    }
    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }
    public String getLikes_num() {
        return likes_num;
    }
    public void setLikes_num(String likes_num) {
        this.likes_num = likes_num;
    }
    public String getTarget_id() {
        return target_id;
    }
    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }
    public String getTarget_from() {
        return target_from;
    }
    public void setTarget_from(String target_from) {
        this.target_from = target_from;
    }
    public String getAdd_timestamp() {
        return add_timestamp;
    }
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
}
