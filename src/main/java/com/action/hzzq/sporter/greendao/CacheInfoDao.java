/*
 * Maps CacheInfo objects to rows of the CACHE_INFO table for greenDAO, keyed by the text column
 * CACHE_ID. The table has seven columns in a fixed order. The Properties ordinals, the CREATE
 * TABLE column order, the 1-based statement bind indices and the 0-based cursor offsets must all
 * agree, so changing one means changing all four. CACHE_ID, USER_GUID, ACTION_CODE and JSON are
 * NOT NULL. KEY_1, KEY_2 and TIME are nullable: they are bound only when present and read back as
 * null.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CACHE_INFO".
*/
public class CacheInfoDao extends AbstractDao<CacheInfo, String> {

    public static final String TABLENAME = "CACHE_INFO";

    /**
     * Properties of entity CacheInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used for cursor offsets; true marks this
         * column as the primary key.
         */
        public final static Property Cache_id = new Property(0, String.class, "cache_id", true, "CACHE_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Key_1 = new Property(2, String.class, "key_1", false, "KEY_1");
        public final static Property Key_2 = new Property(3, String.class, "key_2", false, "KEY_2");
        public final static Property Action_code = new Property(4, String.class, "action_code", false, "ACTION_CODE");
        public final static Property Json = new Property(5, String.class, "json", false, "JSON");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
    };


    public CacheInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CacheInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CACHE_INFO' (" + //
                "'CACHE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: cache_id
                "'USER_GUID' TEXT NOT NULL ," + // 1: user_guid
                "'KEY_1' TEXT," + // 2: key_1
                "'KEY_2' TEXT," + // 3: key_2
                "'ACTION_CODE' TEXT NOT NULL ," + // 4: action_code
                "'JSON' TEXT NOT NULL ," + // 5: json
                "'TIME' TEXT);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CACHE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CacheInfo entity) {
        // Clearing resets every parameter to NULL. A nullable field skipped below then stores
        // NULL, not a value left over from the previous entity bound to this reused statement.
        stmt.clearBindings();
        // Android's bindString throws IllegalArgumentException for null, so cache_id, user_guid,
        // action_code and json must be set before insert.
        stmt.bindString(1, entity.getCache_id());
        stmt.bindString(2, entity.getUser_guid());
 
        String key_1 = entity.getKey_1();
        if (key_1 != null) {
            stmt.bindString(3, key_1);
        }
 
        String key_2 = entity.getKey_2();
        if (key_2 != null) {
            stmt.bindString(4, key_2);
        }
        // The bind index is the column ordinal plus one: action_code is column 4, so it binds at
        // 5.
        stmt.bindString(5, entity.getAction_code());
        stmt.bindString(6, entity.getJson());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, read at the row's starting offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CacheInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. Each value is read at offset
        // plus its ordinal, and nullable columns are checked with isNull first.
        CacheInfo entity = new CacheInfo( //
            cursor.getString(offset + 0), // cache_id
            cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key_1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key_2
            cursor.getString(offset + 4), // action_code
            cursor.getString(offset + 5), // json
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CacheInfo entity, int offset) {
        // Uses the same column mapping as above, but fills an existing instance instead of
        // creating one.
        entity.setCache_id(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.getString(offset + 1));
        entity.setKey_1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKey_2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAction_code(cursor.getString(offset + 4));
        entity.setJson(cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CacheInfo entity, long rowId) {
        // The key is the entity's own cache_id string, so the SQLite rowId is not used.
        return entity.getCache_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CacheInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getCache_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO run updates on stored CacheInfo rows.
        return true;
    }
    
}
