/*
 * Holds one row of the personal-folder data as five mutable String fields with plain getters and
 * setters. No field is validated, so any of them, the key included, may be null.
 */
package com.action.hzzq.sporter.greendao;

/**
 * Entity stored by PersonalFolderInfoDao: one image of the user's personal folder; img_id is the
 * primary key.
 */
public class PersonalFolderInfo {
    private String img_id;
    private String img_url;
    private String user_guid;
    private String type;
    private String add_timestamp;
    /**
     * The no-argument constructor leaves all five fields null, for code that fills the object
     * through setters afterwards.
     */
    public PersonalFolderInfo() {
    }
    /**
     * Sets only the key; img_url, user_guid, type and add_timestamp stay null until they are set.
     */
    public PersonalFolderInfo(String img_id) {
        this.img_id = img_id;
    }
    /**
     * Parameter order matches the DAO's column order, which readEntity relies on.
     */
    public PersonalFolderInfo(String img_id, String img_url, String user_guid, String type, String add_timestamp) {
        this.img_id = img_id;
        this.img_url = img_url;
        this.user_guid = user_guid;
        this.type = type;
        this.add_timestamp = add_timestamp;
    }
    public String getImg_id() {
        return img_id;
    }
    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }
    public String getImg_url() {
        return img_url;
    }
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
    public String getUser_guid() {
        return user_guid;
    }
    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getAdd_timestamp() {
        return add_timestamp;
    }
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
