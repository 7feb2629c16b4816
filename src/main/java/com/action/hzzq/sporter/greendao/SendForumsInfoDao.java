/*
 * Maps SendForumsInfo objects to rows of the SEND_FORUMS_INFO SQLite table through the greenDAO
 * base class, which calls bindValues when writing and readKey and readEntity when reading. Column
 * position is the shared contract across all of these. The Properties ordinals, the createTable
 * column order, the cursor offsets 0 to 8 and the statement bind indices 1 to 9 describe the same
 * nine columns. Adding or moving a column therefore means changing all four together. The key is
 * the caller-supplied text send_forums_id, not a generated row id.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SEND_FORUMS_INFO".
*/
public class SendForumsInfoDao extends AbstractDao<SendForumsInfo, String> {

    public static final String TABLENAME = "SEND_FORUMS_INFO";

    /**
     * Properties of entity SendForumsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field name, primary-key flag and column name;
         * the flag is true only for Send_forums_id.
         */
        public final static Property Send_forums_id = new Property(0, String.class, "send_forums_id", true, "SEND_FORUMS_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Forum_type = new Property(2, String.class, "forum_type", false, "FORUM_TYPE");
        public final static Property Team_id = new Property(3, String.class, "team_id", false, "TEAM_ID");
        public final static Property Activity_id = new Property(4, String.class, "activity_id", false, "ACTIVITY_ID");
        public final static Property Forum_content = new Property(5, String.class, "forum_content", false, "FORUM_CONTENT");
        public final static Property Imgs = new Property(6, String.class, "imgs", false, "IMGS");
        public final static Property Is_ok = new Property(7, String.class, "is_ok", false, "IS_OK");
        public final static Property Add_timestamp = new Property(8, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    }


    public SendForumsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SendForumsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing database does nothing instead of failing. Only the key column is NOT NULL;
        // the other eight accept NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SEND_FORUMS_INFO' (" + //
                "'SEND_FORUMS_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: send_forums_id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'FORUM_TYPE' TEXT," + // 2: forum_type
                "'TEAM_ID' TEXT," + // 3: team_id
                "'ACTIVITY_ID' TEXT," + // 4: activity_id
                "'FORUM_CONTENT' TEXT," + // 5: forum_content
                "'IMGS' TEXT," + // 6: imgs
                "'IS_OK' TEXT," + // 7: is_ok
                "'ADD_TIMESTAMP' TEXT);"); // 8: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEND_FORUMS_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SendForumsInfo entity) {
        // The statement is reused across entities, so clearing first resets every parameter to
        // NULL. The null checks below then leave absent fields as NULL instead of carrying over
        // the previous entity's values.
        stmt.clearBindings();
        // The key is bound without a null check, and Android's bindString rejects null with an
        // IllegalArgumentException, so an entity without send_forums_id cannot be written.
        stmt.bindString(1, entity.getSend_forums_id());
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String forum_type = entity.getForum_type();
        if (forum_type != null) {
            stmt.bindString(3, forum_type);
        }
 
        String team_id = entity.getTeam_id();
        if (team_id != null) {
            stmt.bindString(4, team_id);
        }
 
        String activity_id = entity.getActivity_id();
        if (activity_id != null) {
            stmt.bindString(5, activity_id);
        }
 
        String forum_content = entity.getForum_content();
        if (forum_content != null) {
            stmt.bindString(6, forum_content);
        }
 
        String imgs = entity.getImgs();
        if (imgs != null) {
            stmt.bindString(7, imgs);
        }
 
        String is_ok = entity.getIs_ok();
        if (is_ok != null) {
            stmt.bindString(8, is_ok);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(9, add_timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor row, and the key sits at
        // offset + 0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SendForumsInfo readEntity(Cursor cursor, int offset) {
        // Columns are read in the order the constructor declares its parameters. The key skips the
        // isNull test because the table forbids NULL there, while every other column maps SQL NULL
        // to Java null.
        SendForumsInfo entity = new SendForumsInfo( //
            cursor.getString(offset + 0), // send_forums_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // forum_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // team_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // activity_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // forum_content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgs
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_ok
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SendForumsInfo entity, int offset) {
        // Refills an existing object in place with the same column mapping as the
        // constructor-based readEntity. Every field is overwritten, including ones that become
        // null.
        entity.setSend_forums_id(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForum_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeam_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActivity_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setForum_content(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgs(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_ok(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdd_timestamp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SendForumsInfo entity, long rowId) {
        // Since the key is caller-supplied text, the SQLite rowId from the insert is ignored and
        // the entity's own send_forums_id is returned unchanged.
        return entity.getSend_forums_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SendForumsInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getSend_forums_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // The entity has a setter for every column, which the in-place readEntity relies on.
        return true;
    }
    
}
