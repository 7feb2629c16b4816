/*
 * Holds one record of five String fields, with plain getters and setters that store and return
 * values unchecked; any field may be null.
 */
package com.action.hzzq.sporter.greendao;

public class SafetyManagementInfo {
    private String id;
    private String user_guid;
    private String type;
    private String is_bind;
    private String add_timestamp;
    public SafetyManagementInfo() {
    }
    public SafetyManagementInfo(String id) {
        this.id = id;
    }
    /**
     * Arguments are assigned in declaration order. All are Strings, so swapped arguments compile
     * without warning, and is_bind is text rather than a boolean.
     */
    public SafetyManagementInfo(String id, String user_guid, String type,
            String is_bind, String add_timestamp) {
        this.id = id;
        this.user_guid = user_guid;
        this.type = type;
        this.is_bind = is_bind;
        this.add_timestamp = add_timestamp;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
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
    public String getIs_bind() {
        return is_bind;
    }
    public void setIs_bind(String is_bind) {
        this.is_bind = is_bind;
    }
    public String getAdd_timestamp() {
        return add_timestamp;
    }
    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }

}
