/*
 * Maps PersonalFolderInfo objects to a five-column TEXT table keyed by img_id. bindValues writes
 * an entity's fields to statement positions 1 to 5, and both readEntity methods read the same
 * fields back from cursor columns offset to offset+4. The Properties ordinals, the CREATE TABLE
 * column order, the bind positions and the cursor offsets must therefore stay aligned. The key is
 * the caller-supplied img_id string, so inserts never derive a key from the SQLite row id.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PERSONAL_FOLDER_INFO".
 */
public class PersonalFolderInfoDao extends AbstractDao<PersonalFolderInfo, String> {

    public static final String TABLENAME = "PERSONAL_FOLDER_INFO";

    /**
     * Properties of entity PersonalFolderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property. Each ordinal equals its cursor offset and is
         * one less than its bind position.
         */
        public final static Property Img_id = new Property(0, String.class, "img_id", true, "IMG_ID");
        public final static Property Img_url = new Property(1, String.class, "img_url", false, "IMG_URL");
        public final static Property User_guid = new Property(2, String.class, "user_guid", false, "USER_GUID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Add_timestamp = new Property(4, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form.
     */
    public PersonalFolderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PersonalFolderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives plain CREATE TABLE, which throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PERSONAL_FOLDER_INFO' (" +
                "'IMG_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: img_id
                "'IMG_URL' TEXT," + // 1: img_url
                "'USER_GUID' TEXT," + // 2: user_guid
                "'TYPE' TEXT," + // 3: type
                "'ADD_TIMESTAMP' TEXT);"); // 4: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PERSONAL_FOLDER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PersonalFolderInfo entity) {
        // Clearing is needed because the statement is reused. Null fields are skipped below, and
        // clearing makes those positions bind as SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // This is bound without a null check, so img_id must be set before insert; Android's
        // bindString rejects null with IllegalArgumentException.
        stmt.bindString(1, entity.getImg_id());
 
        String img_url = entity.getImg_url();
        if (img_url != null) {
            stmt.bindString(2, img_url);
        }
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(3, user_guid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(5, add_timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same offset readEntity uses for img_id.
        return cursor.getString(offset + 0);
    }    

    @Override
    public PersonalFolderInfo readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start mid-row, as in joined queries. With offset 5,
        // img_id comes from column 5 and add_timestamp from column 9.
        PersonalFolderInfo entity = new PersonalFolderInfo( //
            cursor.getString(offset + 0), // img_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // img_url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // add_timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PersonalFolderInfo entity, int offset) {
        // Overwrites all five fields of an existing object in place, nulls included, so no stale
        // value survives a reload.
        entity.setImg_id(cursor.getString(offset + 0));
        entity.setImg_url(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_guid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdd_timestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected String updateKeyAfterInsert(PersonalFolderInfo entity, long rowId) {
        // rowId is ignored because the text key was already set by the caller, so the entity's
        // img_id is returned unchanged.
        return entity.getImg_id();
    }
    
    @Override
    public String getKey(PersonalFolderInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getImg_id();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base DAO these entities may be updated in place.
        return true;
    }
    
}
