/*
 * Holds one forum record as nine String fields, which SendForumsInfoDao maps one to one onto the
 * SEND_FORUMS_INFO columns, with send_forums_id as the primary key. Instances are filled either by
 * the full constructor or field by field through setters. Nothing here checks or converts the
 * values.
 */
package com.action.hzzq.sporter.greendao;

public class SendForumsInfo {
    /**
     * send_forums_id must be non-null before the object reaches SendForumsInfoDao, which binds it
     * without a null check and whose table declares that column NOT NULL.
     */
    private String send_forums_id;
    private String user_guid;
    private String forum_type;
    private String team_id;
    private String activity_id;
    private String forum_content;
    private String imgs;
    private String is_ok;
    private String add_timestamp;
    public SendForumsInfo() {
    }
    public SendForumsInfo(String send_forums_id) {
        this.send_forums_id = send_forums_id;
    }
    /**
     * The parameter order is the column order SendForumsInfoDao.readEntity passes, offsets 0 to 8.
     * Since all are Strings, reordering parameters here without changing the DAO would silently
     * put, for example, team_id values into activity_id.
     */
    public SendForumsInfo(String send_forums_id, String user_guid, String forum_type,
            String team_id, String activity_id, String forum_content,
            String imgs, String is_ok, String add_timestamp) {
        this.send_forums_id = send_forums_id;
        this.user_guid = user_guid;
        this.forum_type = forum_type;
        this.team_id = team_id;
        this.activity_id = activity_id;
        this.forum_content = forum_content;
        this.imgs = imgs;
        this.is_ok = is_ok;
        this.add_timestamp = add_timestamp;
    }
    public String getSend_forums_id() {
        return send_forums_id;
    }
    public void setSend_forums_id(String send_forums_id) {
        this.send_forums_id = send_forums_id;
    }
    public String getUser_guid() {
        return user_guid;
    }
    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
    public String getForum_type() {
        return forum_type;
    }
    public void setForum_type(String forum_type) {
        this.forum_type = forum_type;
    }
    public String getTeam_id() {
        return team_id;
    }
    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
    public String getActivity_id() {
        return activity_id;
    }
    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }
    public String getForum_content() {
        return forum_content;
    }
    public void setForum_content(String forum_content) {
        this.forum_content = forum_content;
    }
    public String getImgs() {
        return imgs;
    }
    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
    public String getIs_ok() {
        return is_ok;
    }
    public void setIs_ok(String is_ok) {
        this.is_ok = is_ok;
    }
    public String getAdd_timestamp() {
        return add_timestamp;
    }
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
