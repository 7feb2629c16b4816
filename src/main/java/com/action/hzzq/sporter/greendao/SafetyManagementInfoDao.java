/*
 * Maps SafetyManagementInfo entities to the SAFETY_MANAGEMENT_INFO SQLite table for greenDAO's
 * AbstractDao, which calls these hooks when it inserts, loads and updates rows. All five columns
 * are TEXT, and the key is a String id that the caller supplies, not SQLite's row id. bindValues
 * writes the columns and readKey and the two readEntity methods read them. All of them address
 * columns by the positions 0 to 4 that Properties declares, so the Properties constants, the
 * CREATE statement and these methods must change together.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SAFETY_MANAGEMENT_INFO".
*/
public class SafetyManagementInfoDao extends AbstractDao<SafetyManagementInfo, String> {

    public static final String TABLENAME = "SAFETY_MANAGEMENT_INFO";

    /**
     * Properties of entity SafetyManagementInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position. For example, User_guid has ordinal 1: it is bound
         * as parameter 2 and read at offset + 1. Only Id carries the primary-key flag true.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Is_bind = new Property(3, String.class, "is_bind", false, "IS_BIND");
        public final static Property Add_timestamp = new Property(4, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public SafetyManagementInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also links the DAO to its DaoSession. The constructor above takes only the
     * config.
     */
    public SafetyManagementInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, CREATE does nothing when the table is already there, so a
        // repeated call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SAFETY_MANAGEMENT_INFO' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'TYPE' TEXT," + // 2: type
                "'IS_BIND' TEXT," + // 3: is_bind
                "'ADD_TIMESTAMP' TEXT);"); // 4: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SAFETY_MANAGEMENT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SafetyManagementInfo entity) {
        // The statement is reused from entity to entity, and a null field skips its bind. Without
        // clearing, that slot would keep the previous entity's value. After clearing, an unbound
        // slot is written as NULL.
        stmt.clearBindings();
        // The id is bound without a null check, so it must not be null: SQLiteStatement.bindString
        // rejects null. Bind indices start at 1, so column n goes to parameter n + 1.
        stmt.bindString(1, entity.getId());
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String is_bind = entity.getIs_bind();
        if (is_bind != null) {
            stmt.bindString(4, is_bind);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(5, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is the first
        // of them.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SafetyManagementInfo readEntity(Cursor cursor, int offset) {
        // The id needs no isNull check because its column is NOT NULL. For the other columns a SQL
        // NULL becomes Java null, which mirrors the skipped binds in bindValues.
        SafetyManagementInfo entity = new SafetyManagementInfo( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // is_bind
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SafetyManagementInfo entity, int offset) {
        // Refills an existing instance in place, using the same column positions as the
        // constructor call above.
        entity.setId(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_bind(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdd_timestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SafetyManagementInfo entity, long rowId) {
        // rowId is ignored. The key is the id the entity already holds, so nothing is copied back
        // after the insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SafetyManagementInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class update existing rows of this entity.
        return true;
    }
    
}
