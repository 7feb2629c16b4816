/*
 * Plain data holder for one forum post shown on a circle page. A post is identified by its String
 * forum_id and tied to the logged-in user through login_user_guid. It stores the post's author,
 * content, images, time, follow and like data, and the target it points at. Counts and flags are
 * held as Strings, and update_time is a nullable Long. Three constructors (none, id only, every
 * field) and one unchecked getter and setter per field make up the rest.
 */
package com.action.hzzq.sporter.greendao;

public class CirclePageInfo {
    /**
     * Identifying value; the id-only constructor sets just this field.
     */
    private String forum_id;
    /**
     * A Long rather than long, so it is null until set; unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long update_time;
    /**
     * Separate from user_guid below. The full constructor takes login_user_guid third and
     * user_guid twelfth, so the two are easy to swap.
     */
    private String login_user_guid;
    private String forum_type;
    private String forum_target_id;
    private String nick_name;
    /**
     * follow_array, follow_array_all and like_array are each a single String; this class does no
     * parsing of their contents.
     */
    private String follow_array;
    private String follow_array_all;
    private String like_array;
    private String forum_follows_num;
    private String forum_content;
    private String user_guid;
    private String forum_imgs;
    private String forum_dtime;
    private String user_logo;
    /**
     * Flags and counts such as is_liked and likes_num are text, so comparisons and arithmetic need
     * the caller to parse them first.
     */
    private String is_liked;
    private String likes_num;
    /**
     * Distinct from forum_target_id above; each has its own constructor argument and accessors.
     */
    private String target_id;
    private String target_from;
    private String add_timestamp;
    /**
     * Leaves every field null.
     */
    public CirclePageInfo() {
    }

    public CirclePageInfo(String forum_id) {
        this.forum_id = forum_id;
    }

    /**
     * Arguments are assigned in declared field order. Nineteen of them are Strings, so passing two
     * in the wrong positions still compiles and silently swaps the values.
     */
    public CirclePageInfo(String forum_id, Long update_time, String login_user_guid, String forum_type, String forum_target_id, String nick_name, String follow_array, String follow_array_all, String like_array, String forum_follows_num, String forum_content, String user_guid, String forum_imgs, String forum_dtime, String user_logo, String is_liked, String likes_num, String target_id, String target_from, String add_timestamp) {
        this.forum_id = forum_id;
        this.update_time = update_time;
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

    public String getForum_id() {
        return this.forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    /**
     * May return null when update_time was never set.
     */
    public Long getUpdate_time() {
        return this.update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public String getLogin_user_guid() {
        return this.login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getForum_type() {
        return this.forum_type;
    }

    public void setForum_type(String forum_type) {
        this.forum_type = forum_type;
    }

    public String getForum_target_id() {
        return this.forum_target_id;
    }

    public void setForum_target_id(String forum_target_id) {
        this.forum_target_id = forum_target_id;
    }

    public String getNick_name() {
        return this.nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getFollow_array() {
        return this.follow_array;
    }

    public void setFollow_array(String follow_array) {
        this.follow_array = follow_array;
    }

    public String getFollow_array_all() {
        return this.follow_array_all;
    }

    public void setFollow_array_all(String follow_array_all) {
        this.follow_array_all = follow_array_all;
    }

    public String getLike_array() {
        return this.like_array;
    }

    public void setLike_array(String like_array) {
        this.like_array = like_array;
    }

    public String getForum_follows_num() {
        return this.forum_follows_num;
    }

    public void setForum_follows_num(String forum_follows_num) {
        this.forum_follows_num = forum_follows_num;
    }

    public String getForum_content() {
        return this.forum_content;
    }

    public void setForum_content(String forum_content) {
        this.forum_content = forum_content;
    }

    public String getUser_guid() {
        return this.user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getForum_imgs() {
        return this.forum_imgs;
    }

    public void setForum_imgs(String forum_imgs) {
        this.forum_imgs = forum_imgs;
    }

    public String getForum_dtime() {
        return this.forum_dtime;
    }

    public void setForum_dtime(String forum_dtime) {
        this.forum_dtime = forum_dtime;
    }

    public String getUser_logo() {
        return this.user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getIs_liked() {
        return this.is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public String getLikes_num() {
        return this.likes_num;
    }

    public void setLikes_num(String likes_num) {
        this.likes_num = likes_num;
    }

    public String getTarget_id() {
        return this.target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getTarget_from() {
        return this.target_from;
    }

    public void setTarget_from(String target_from) {
        this.target_from = target_from;
    }

    /**
     * Like the other accessors, stores and returns the value as given, with no checks.
     */
    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
}
