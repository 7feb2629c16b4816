/*
 * Maps NewsInfo objects to rows of the NEWS_INFO SQLite table for greenDAO's AbstractDao, which
 * calls the overridden hooks here when it inserts, loads, updates or deletes. The eighteen columns
 * are all TEXT, and they appear in the same order in four places: the Properties ordinals, the
 * CREATE TABLE statement, the 1-based bind indexes of bindValues and the cursor offsets of both
 * readEntity methods. A column that is added or moved must therefore change in all four places
 * together. Message_id is a string primary key that the caller supplies, and the row id SQLite
 * assigns is never used as the key. Writes pass through bindValues, and reads pass through readKey
 * and readEntity.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_INFO".
*/
public class NewsInfoDao extends AbstractDao<NewsInfo, String> {

    /**
     * DaoConfig reads this static field to learn the table name, so it must match the quoted name
     * used in createTable and dropTable.
     */
    public static final String TABLENAME = "NEWS_INFO";

    /**
     * Properties of entity NewsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are the ordinal, Java type, property name, primary-key flag and
         * column name. The ordinal is also the column's position in createTable and its cursor
         * offset in readEntity, while bindValues uses the ordinal plus one. Only this property has
         * the key flag set.
         */
        public final static Property Message_id = new Property(0, String.class, "message_id", true, "MESSAGE_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property User_guid = new Property(2, String.class, "user_guid", false, "USER_GUID");
        public final static Property Message_code = new Property(3, String.class, "message_code", false, "MESSAGE_CODE");
        public final static Property Message_status = new Property(4, String.class, "message_status", false, "MESSAGE_STATUS");
        public final static Property Message_is_read = new Property(5, String.class, "message_is_read", false, "MESSAGE_IS_READ");
        public final static Property From_user_guid = new Property(6, String.class, "from_user_guid", false, "FROM_USER_GUID");
        public final static Property From_user_nickname = new Property(7, String.class, "from_user_nickname", false, "FROM_USER_NICKNAME");
        public final static Property From_user_logo = new Property(8, String.class, "from_user_logo", false, "FROM_USER_LOGO");
        public final static Property To_user_guid = new Property(9, String.class, "to_user_guid", false, "TO_USER_GUID");
        public final static Property To_user_nickname = new Property(10, String.class, "to_user_nickname", false, "TO_USER_NICKNAME");
        public final static Property To_user_logo = new Property(11, String.class, "to_user_logo", false, "TO_USER_LOGO");
        public final static Property Message_content = new Property(12, String.class, "message_content", false, "MESSAGE_CONTENT");
        public final static Property Message_time = new Property(13, String.class, "message_time", false, "MESSAGE_TIME");
        public final static Property Message_target_id = new Property(14, String.class, "message_target_id", false, "MESSAGE_TARGET_ID");
        public final static Property Message_title = new Property(15, String.class, "message_title", false, "MESSAGE_TITLE");
        public final static Property From_team_id = new Property(16, String.class, "from_team_id", false, "FROM_TEAM_ID");
        /**
         * Ordinal 17 is the last column, so one entity occupies cursor offsets offset+0 through
         * offset+17 and bind indexes 1 through 18.
         */
        public final static Property Add_timestamp = new Property(17, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Constructor without a DaoSession; the two-argument form below also hands the session to
     * AbstractDao.
     */
    public NewsInfoDao(DaoConfig config) {
        super(config);
    }
    
    public NewsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false, SQLite raises an error if NEWS_INFO already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only MESSAGE_ID is NOT NULL, and every other column accepts NULL, which bindValues
        // produces by leaving that parameter unbound. Because times and flags are TEXT, any SQL
        // comparison on them is a string comparison.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_INFO' (" + //
                "'MESSAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: message_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'USER_GUID' TEXT," + // 2: user_guid
                "'MESSAGE_CODE' TEXT," + // 3: message_code
                "'MESSAGE_STATUS' TEXT," + // 4: message_status
                "'MESSAGE_IS_READ' TEXT," + // 5: message_is_read
                "'FROM_USER_GUID' TEXT," + // 6: from_user_guid
                "'FROM_USER_NICKNAME' TEXT," + // 7: from_user_nickname
                "'FROM_USER_LOGO' TEXT," + // 8: from_user_logo
                "'TO_USER_GUID' TEXT," + // 9: to_user_guid
                "'TO_USER_NICKNAME' TEXT," + // 10: to_user_nickname
                "'TO_USER_LOGO' TEXT," + // 11: to_user_logo
                "'MESSAGE_CONTENT' TEXT," + // 12: message_content
                "'MESSAGE_TIME' TEXT," + // 13: message_time
                "'MESSAGE_TARGET_ID' TEXT," + // 14: message_target_id
                "'MESSAGE_TITLE' TEXT," + // 15: message_title
                "'FROM_TEAM_ID' TEXT," + // 16: from_team_id
                "'ADD_TIMESTAMP' TEXT);"); // 17: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // the drop is skipped quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsInfo entity) {
        // greenDAO reuses the compiled statement for successive entities, so clearing first resets
        // every parameter to NULL. Without this step, a null field below would keep whatever value
        // was bound for the previous entity.
        stmt.clearBindings();
        // Bind indexes are 1-based, so ordinal 0 goes to index 1. The key is bound without a null
        // check, and Android's bindString rejects null with an IllegalArgumentException, so an
        // entity needs a message_id before it is saved.
        stmt.bindString(1, entity.getMessage_id());
 
        // Every optional column follows the same pattern. A null field is skipped and stays NULL
        // after clearBindings, and any other value is bound at its ordinal plus one, here ordinal
        // 1 at index 2.
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(3, user_guid);
        }
 
        String message_code = entity.getMessage_code();
        if (message_code != null) {
            stmt.bindString(4, message_code);
        }
 
        String message_status = entity.getMessage_status();
        if (message_status != null) {
            stmt.bindString(5, message_status);
        }
 
        String message_is_read = entity.getMessage_is_read();
        if (message_is_read != null) {
            stmt.bindString(6, message_is_read);
        }
 
        String from_user_guid = entity.getFrom_user_guid();
        if (from_user_guid != null) {
            stmt.bindString(7, from_user_guid);
        }
 
        String from_user_nickname = entity.getFrom_user_nickname();
        if (from_user_nickname != null) {
            stmt.bindString(8, from_user_nickname);
        }
 
        String from_user_logo = entity.getFrom_user_logo();
        if (from_user_logo != null) {
            stmt.bindString(9, from_user_logo);
        }
 
        String to_user_guid = entity.getTo_user_guid();
        if (to_user_guid != null) {
            stmt.bindString(10, to_user_guid);
        }
 
        String to_user_nickname = entity.getTo_user_nickname();
        if (to_user_nickname != null) {
            stmt.bindString(11, to_user_nickname);
        }
 
        String to_user_logo = entity.getTo_user_logo();
        if (to_user_logo != null) {
            stmt.bindString(12, to_user_logo);
        }
 
        String message_content = entity.getMessage_content();
        if (message_content != null) {
            stmt.bindString(13, message_content);
        }
 
        String message_time = entity.getMessage_time();
        if (message_time != null) {
            stmt.bindString(14, message_time);
        }
 
        String message_target_id = entity.getMessage_target_id();
        if (message_target_id != null) {
            stmt.bindString(15, message_target_id);
        }
 
        String message_title = entity.getMessage_title();
        if (message_title != null) {
            stmt.bindString(16, message_title);
        }
 
        String from_team_id = entity.getFrom_team_id();
        if (from_team_id != null) {
            stmt.bindString(17, from_team_id);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            // add_timestamp has ordinal 17, so it binds at index 18, the last placeholder of the
            // insert or update.
            stmt.bindString(18, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block: with offset 0 it is cursor column 0,
        // and a query that puts other columns first passes a larger offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsInfo readEntity(Cursor cursor, int offset) {
        // Fills the eighteen-argument constructor in column order. Offset+0 is message_id, read
        // without a null check because the schema forbids NULL there, and every later column turns
        // SQL NULL into a Java null. With offset 3, for example, message_title (ordinal 15) comes
        // from cursor column 18.
        NewsInfo entity = new NewsInfo( //
            cursor.getString(offset + 0), // message_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message_status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message_is_read
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // from_user_guid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // from_user_nickname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // from_user_logo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // to_user_guid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // to_user_nickname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // to_user_logo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // message_content
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // message_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // message_target_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // message_title
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // from_team_id
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsInfo entity, int offset) {
        // Overwrites every field of an existing entity, setting null wherever the column is NULL,
        // so nothing from the object's earlier state survives. Column positions match the
        // constructor version above.
        entity.setMessage_id(cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_guid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage_status(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessage_is_read(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFrom_user_guid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrom_user_nickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFrom_user_logo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTo_user_guid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTo_user_nickname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTo_user_logo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMessage_content(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMessage_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMessage_target_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMessage_title(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFrom_team_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAdd_timestamp(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewsInfo entity, long rowId) {
        // rowId is ignored because the key is the caller's message_id. Nothing on the entity
        // changes after an insert, and the same string is returned.
        return entity.getMessage_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewsInfo entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getMessage_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true; NewsInfo has a setter for every column, which the in-place readEntity
        // above depends on.
        return true;
    }
    
}
