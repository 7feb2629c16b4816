/*
 * Maps CirclePageInfo objects to the SQLite table CIRCLE_PAGE_INFO for greenDAO, keyed by the text
 * forum_id. Properties fixes twenty ordinals that every method follows. bindValues writes field n
 * to statement slot n + 1, readKey and both readEntity forms read cursor column offset + n, and
 * createTable declares the columns in the same order. Only forum_id is bound unconditionally.
 * Every other field, including the Long update_time, is stored as NULL when null and read back as
 * null. Because the key is text, the row id that an insert reports is never used as the key.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CIRCLE_PAGE_INFO".
*/
public class CirclePageInfoDao extends AbstractDao<CirclePageInfo, String> {

    /**
     * createTable and dropTable write this name out literally, so a rename must touch all three
     * places.
     */
    public static final String TABLENAME = "CIRCLE_PAGE_INFO";

    /**
     * Properties of entity CirclePageInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary-key flag is true here. Because the key is a String, the DAO's key type is
         * String rather than Long.
         */
        public final static Property Forum_id = new Property(0, String.class, "forum_id", true, "FORUM_ID");
        /**
         * The only numeric column: a Long held as SQLite INTEGER, written with bindLong and read
         * with getLong.
         */
        public final static Property Update_time = new Property(1, Long.class, "update_time", false, "UPDATE_TIME");
        /**
         * This ordinal and each one after it map to statement slot ordinal + 1 and to cursor
         * column offset + ordinal.
         */
        public final static Property Login_user_guid = new Property(2, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property Forum_type = new Property(3, String.class, "forum_type", false, "FORUM_TYPE");
        public final static Property Forum_target_id = new Property(4, String.class, "forum_target_id", false, "FORUM_TARGET_ID");
        public final static Property Nick_name = new Property(5, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Follow_array = new Property(6, String.class, "follow_array", false, "FOLLOW_ARRAY");
        public final static Property Follow_array_all = new Property(7, String.class, "follow_array_all", false, "FOLLOW_ARRAY_ALL");
        public final static Property Like_array = new Property(8, String.class, "like_array", false, "LIKE_ARRAY");
        public final static Property Forum_follows_num = new Property(9, String.class, "forum_follows_num", false, "FORUM_FOLLOWS_NUM");
        public final static Property Forum_content = new Property(10, String.class, "forum_content", false, "FORUM_CONTENT");
        public final static Property User_guid = new Property(11, String.class, "user_guid", false, "USER_GUID");
        public final static Property Forum_imgs = new Property(12, String.class, "forum_imgs", false, "FORUM_IMGS");
        public final static Property Forum_dtime = new Property(13, String.class, "forum_dtime", false, "FORUM_DTIME");
        public final static Property User_logo = new Property(14, String.class, "user_logo", false, "USER_LOGO");
        public final static Property Is_liked = new Property(15, String.class, "is_liked", false, "IS_LIKED");
        public final static Property Likes_num = new Property(16, String.class, "likes_num", false, "LIKES_NUM");
        public final static Property Target_id = new Property(17, String.class, "target_id", false, "TARGET_ID");
        public final static Property Target_from = new Property(18, String.class, "target_from", false, "TARGET_FROM");
        /**
         * The last ordinal is 19. A new column must take ordinal 20 and be added at the same
         * position in createTable, bindValues and both readEntity forms.
         */
        public final static Property Add_timestamp = new Property(19, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public CirclePageInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CirclePageInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT PRIMARY KEY is not a rowid alias. SQLite keeps a separate hidden row id and
        // enforces uniqueness on FORUM_ID, so a plain insert of a forum_id that is already stored
        // fails on the constraint, while greenDAO's insertOrReplace replaces the row.
        db.execSQL("CREATE TABLE " + constraint + "'CIRCLE_PAGE_INFO' (" + //
                "'FORUM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: forum_id
                "'UPDATE_TIME' INTEGER," + // 1: update_time
                "'LOGIN_USER_GUID' TEXT," + // 2: login_user_guid
                "'FORUM_TYPE' TEXT," + // 3: forum_type
                "'FORUM_TARGET_ID' TEXT," + // 4: forum_target_id
                "'NICK_NAME' TEXT," + // 5: nick_name
                "'FOLLOW_ARRAY' TEXT," + // 6: follow_array
                "'FOLLOW_ARRAY_ALL' TEXT," + // 7: follow_array_all
                "'LIKE_ARRAY' TEXT," + // 8: like_array
                "'FORUM_FOLLOWS_NUM' TEXT," + // 9: forum_follows_num
                "'FORUM_CONTENT' TEXT," + // 10: forum_content
                "'USER_GUID' TEXT," + // 11: user_guid
                "'FORUM_IMGS' TEXT," + // 12: forum_imgs
                "'FORUM_DTIME' TEXT," + // 13: forum_dtime
                "'USER_LOGO' TEXT," + // 14: user_logo
                "'IS_LIKED' TEXT," + // 15: is_liked
                "'LIKES_NUM' TEXT," + // 16: likes_num
                "'TARGET_ID' TEXT," + // 17: target_id
                "'TARGET_FROM' TEXT," + // 18: target_from
                "'ADD_TIMESTAMP' TEXT);"); // 19: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, IF EXISTS makes dropping a missing table a no-op; with false, SQLite
        // reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CIRCLE_PAGE_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CirclePageInfo entity) {
        // Bindings on a SQLiteStatement persist between executions. Clearing first makes every
        // field skipped below bind as NULL instead of keeping a value from an earlier entity.
        stmt.clearBindings();
        // Bound without a null check. Android's bindString throws IllegalArgumentException on
        // null, so forum_id must be set before any insert or update.
        stmt.bindString(1, entity.getForum_id());
 
        // update_time is a Long that may be null. bindLong unboxes it only after the check, so a
        // null is stored as NULL instead of causing a NullPointerException.
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(2, update_time);
        }
 
        // Every remaining text field follows one pattern: it is bound when non-null, and otherwise
        // stays cleared as NULL.
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(3, login_user_guid);
        }
 
        String forum_type = entity.getForum_type();
        if (forum_type != null) {
            stmt.bindString(4, forum_type);
        }
 
        String forum_target_id = entity.getForum_target_id();
        if (forum_target_id != null) {
            stmt.bindString(5, forum_target_id);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(6, nick_name);
        }
 
        String follow_array = entity.getFollow_array();
        if (follow_array != null) {
            stmt.bindString(7, follow_array);
        }
 
        String follow_array_all = entity.getFollow_array_all();
        if (follow_array_all != null) {
            stmt.bindString(8, follow_array_all);
        }
 
        String like_array = entity.getLike_array();
        if (like_array != null) {
            stmt.bindString(9, like_array);
        }
 
        String forum_follows_num = entity.getForum_follows_num();
        if (forum_follows_num != null) {
            stmt.bindString(10, forum_follows_num);
        }
 
        String forum_content = entity.getForum_content();
        if (forum_content != null) {
            stmt.bindString(11, forum_content);
        }
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(12, user_guid);
        }
 
        String forum_imgs = entity.getForum_imgs();
        if (forum_imgs != null) {
            stmt.bindString(13, forum_imgs);
        }
 
        String forum_dtime = entity.getForum_dtime();
        if (forum_dtime != null) {
            stmt.bindString(14, forum_dtime);
        }
 
        String user_logo = entity.getUser_logo();
        if (user_logo != null) {
            stmt.bindString(15, user_logo);
        }
 
        String is_liked = entity.getIs_liked();
        if (is_liked != null) {
            stmt.bindString(16, is_liked);
        }
 
        String likes_num = entity.getLikes_num();
        if (likes_num != null) {
            stmt.bindString(17, likes_num);
        }
 
        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(18, target_id);
        }
 
        String target_from = entity.getTarget_from();
        if (target_from != null) {
            stmt.bindString(19, target_from);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            // The last slot is 20, one above ordinal 19. Slots are 1-based, unlike the 0-based
            // property ordinals.
            stmt.bindString(20, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. It is shifted by offset so the same code
        // works when these columns follow others in a joined cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CirclePageInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. getLong has no null result, so without the
        // isNull check a NULL update_time could not come back as null.
        CirclePageInfo entity = new CirclePageInfo( //
            cursor.getString(offset + 0), // forum_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // update_time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // login_user_guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // forum_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // forum_target_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nick_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // follow_array
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // follow_array_all
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // like_array
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // forum_follows_num
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // forum_content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // user_guid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // forum_imgs
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // forum_dtime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // user_logo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // is_liked
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // likes_num
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // target_id
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // target_from
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // add_timestamp
        );
        // The new entity is handed back to greenDAO, which calls this for every row a query or
        // load returns.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CirclePageInfo entity, int offset) {
        // Refills an existing entity in place with the same mapping as the constructor form. A
        // column added to one form must be added to the other.
        entity.setForum_id(cursor.getString(offset + 0));
        entity.setUpdate_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLogin_user_guid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForum_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setForum_target_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNick_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFollow_array(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFollow_array_all(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLike_array(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setForum_follows_num(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setForum_content(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUser_guid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setForum_imgs(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setForum_dtime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUser_logo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIs_liked(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLikes_num(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTarget_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTarget_from(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAdd_timestamp(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CirclePageInfo entity, long rowId) {
        // Ignores rowId because the key is the text forum_id, already on the entity, while
        // SQLite's hidden row id is a separate number.
        return entity.getForum_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CirclePageInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getForum_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh entities of this type by their forum_id.
        return true;
    }
    
}
