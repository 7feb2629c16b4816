/*
 * Plain data holder for one activity entry. It carries a numeric activity_id, the guid of the
 * logged-in user the entry belongs to, display fields for the activity and its publisher, a
 * nullable Integer sort position and an add timestamp. It has three constructors (none, id only,
 * every field) and one getter and setter per field, with no checks or conversion. Every value
 * other than activity_id and sortid is a String, including the favourite count and the status.
 */
package com.action.hzzq.sporter.greendao;

public class ActivityInfo {
    /**
     * A primitive long, so it is never null and is 0 after the no-arg constructor.
     */
    private long activity_id;//活动id
    private String login_user_guid; //登陆的用户guid
    private String activity_type;//活动分类
    private String activity_dtime;//活动时间
    private String activity_logo;//活动logo
    private String activity_name;//活动名称
    private String activity_user_guid;//发布人
    private String activity_user_logo;//发布人logo
    private String sport_name;//项目名称
    /**
     * Held as text, so any arithmetic on it needs the caller to parse it first.
     */
    private String activity_fav_num;//收藏人数
    private String activity_address;//活动地点
    private String activity_offical;
    private String activity_status;//活动状态
    /**
     * Integer rather than int, so it stays null until set; unboxing a null value into an int
     * throws NullPointerException.
     */
    private Integer sortid;//在列表中排序
    private String add_timestamp;//添加时间
    /**
     * Leaves activity_id at 0 and every other field null.
     */
    public ActivityInfo() {
    }

    /**
     * Sets only the id; all other fields stay null.
     */
    public ActivityInfo(long activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * Arguments are assigned in declared field order. Thirteen of them are Strings, so passing two
     * in the wrong positions still compiles and silently swaps the values.
     */
    public ActivityInfo(long activity_id, String login_user_guid, String activity_type, String activity_dtime, String activity_logo, String activity_name, String activity_user_guid, String activity_user_logo, String sport_name, String activity_fav_num, String activity_address, String activity_offical, String activity_status, Integer sortid, String add_timestamp) {
        this.activity_id = activity_id;
        this.login_user_guid = login_user_guid;
        this.activity_type = activity_type;
        this.activity_dtime = activity_dtime;
        this.activity_logo = activity_logo;
        this.activity_name = activity_name;
        this.activity_user_guid = activity_user_guid;
        this.activity_user_logo = activity_user_logo;
        this.sport_name = sport_name;
        this.activity_fav_num = activity_fav_num;
        this.activity_address = activity_address;
        this.activity_offical = activity_offical;
        this.activity_status = activity_status;
        this.sortid = sortid;
        this.add_timestamp = add_timestamp;
    }

    /**
     * These accessors store and return values unchanged, with no validation.
     */
    public long getActivity_id() {
        return this.activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public String getLogin_user_guid() {
        return this.login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getActivity_type() {
        return this.activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_dtime() {
        return this.activity_dtime;
    }

    public void setActivity_dtime(String activity_dtime) {
        this.activity_dtime = activity_dtime;
    }

    public String getActivity_logo() {
        return this.activity_logo;
    }

    public void setActivity_logo(String activity_logo) {
        this.activity_logo = activity_logo;
    }

    public String getActivity_name() {
        return this.activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_user_guid() {
        return this.activity_user_guid;
    }

    public void setActivity_user_guid(String activity_user_guid) {
        this.activity_user_guid = activity_user_guid;
    }

    public String getActivity_user_logo() {
        return this.activity_user_logo;
    }

    public void setActivity_user_logo(String activity_user_logo) {
        this.activity_user_logo = activity_user_logo;
    }

    public String getSport_name() {
        return this.sport_name;
    }

    public void setSport_name(String sport_name) {
        this.sport_name = sport_name;
    }

    public String getActivity_fav_num() {
        return this.activity_fav_num;
    }

    public void setActivity_fav_num(String activity_fav_num) {
        this.activity_fav_num = activity_fav_num;
    }

    public String getActivity_address() {
        return this.activity_address;
    }

    public void setActivity_address(String activity_address) {
        this.activity_address = activity_address;
    }

    public String getActivity_offical() {
        return this.activity_offical;
    }

    public void setActivity_offical(String activity_offical) {
        this.activity_offical = activity_offical;
    }

    public String getActivity_status() {
        return this.activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    /**
     * May return null when sortid was never set.
     */
    public Integer getSortid() {
        return sortid;
    }

    public void setSortid(Integer sortid) {
        this.sortid = sortid;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
}
