package com.action.hzzq.sporter.greendao;

/**
 * Entity stored by CacheInfoDao: one raw server reply (json) cached per user guid, action code
 * and optional key_1; cache_id, user_guid, action_code and json must not be null.
 */
public class CacheInfo {
    /**
     * cache_id is the key. The doc comment states which fields must be non-null before storing.
     */
    private String cache_id;
    private String user_guid;
    private String key_1;
    private String key_2;
    private String action_code;
    private String json;
    /**
     * time is kept as text; nothing here parses it.
     */
    private String time;
    /**
     * Leaves every field null. The required fields must be set through the setters before storing.
     */
    public CacheInfo() {
    }
    /**
     * Sets only the key. user_guid, action_code and json are still null.
     */
    public CacheInfo(String cache_id) {
        this.cache_id = cache_id;
    }
    /**
     * Parameter order matches the DAO's column order, which readEntity relies on.
     */
    public CacheInfo(String cache_id, String user_guid, String key_1, String key_2, String action_code, String json, String time) {
        this.cache_id = cache_id;
        this.user_guid = user_guid;
        this.key_1 = key_1;
        this.key_2 = key_2;
        this.action_code = action_code;
        this.json = json;
        this.time = time;
    }
    public String getCache_id() {
        return cache_id;
    }
    public void setCache_id(String cache_id) {
        this.cache_id = cache_id;
    }
    public String getUser_guid() {
        return user_guid;
    }
    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }
    public String getKey_1() {
        return key_1;
    }
    public void setKey_1(String key_1) {
        this.key_1 = key_1;
    }
    public String getKey_2() {
        return key_2;
    }
    public void setKey_2(String key_2) {
        this.key_2 = key_2;
    }
    public String getAction_code() {
        return action_code;
    }
    public void setAction_code(String action_code) {
        this.action_code = action_code;
    }
    public String getJson() {
        return json;
    }
    public void setJson(String json) {
        this.json = json;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }

}
