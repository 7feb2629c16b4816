/*
 * Maps PostInfo objects to rows of the POST_INFO SQLite table for greenDAO's AbstractDao, which
 * calls the hooks here on each insert, load, update and delete. Nineteen TEXT columns keep one
 * order across the Properties ordinals, the CREATE TABLE statement, the 1-based bind indexes of
 * bindValues and the cursor offsets of both readEntity methods, so any schema change must touch
 * all four. Forum_id is the string primary key the caller supplies, and SQLite's row id is not
 * used as the key. Counts and flags are stored as strings as well, so the DAO performs no type
 * conversion on any column.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POST_INFO".
*/
public class PostInfoDao extends AbstractDao<PostInfo, String> {

    /**
     * DaoConfig reads this static field to learn the table name, so it must stay equal to the
     * quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "POST_INFO";

    /**
     * Properties of entity PostInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is both the column's position in the CREATE statement and its cursor offset in
         * readEntity, and the bind index is the ordinal plus one. Only this property has the key
         * flag set.
         */
        public final static Property Forum_id = new Property(0, String.class, "forum_id", true, "FORUM_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property Forum_type = new Property(2, String.class, "forum_type", false, "FORUM_TYPE");
        public final static Property Forum_target_id = new Property(3, String.class, "forum_target_id", false, "FORUM_TARGET_ID");
        public final static Property Nick_name = new Property(4, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Follow_array = new Property(5, String.class, "follow_array", false, "FOLLOW_ARRAY");
        public final static Property Follow_array_all = new Property(6, String.class, "follow_array_all", false, "FOLLOW_ARRAY_ALL");
        public final static Property Like_array = new Property(7, String.class, "like_array", false, "LIKE_ARRAY");
        /**
         * forum_follows_num is a String column, so an SQL ORDER BY on it sorts as text, which puts
         * "10" before "9"; the same holds for likes_num.
         */
        public final static Property Forum_follows_num = new Property(8, String.class, "forum_follows_num", false, "FORUM_FOLLOWS_NUM");
        public final static Property Forum_content = new Property(9, String.class, "forum_content", false, "FORUM_CONTENT");
        public final static Property User_guid = new Property(10, String.class, "user_guid", false, "USER_GUID");
        public final static Property Forum_imgs = new Property(11, String.class, "forum_imgs", false, "FORUM_IMGS");
        public final static Property Forum_dtime = new Property(12, String.class, "forum_dtime", false, "FORUM_DTIME");
        public final static Property User_logo = new Property(13, String.class, "user_logo", false, "USER_LOGO");
        public final static Property Is_liked = new Property(14, String.class, "is_liked", false, "IS_LIKED");
        public final static Property Likes_num = new Property(15, String.class, "likes_num", false, "LIKES_NUM");
        public final static Property Target_id = new Property(16, String.class, "target_id", false, "TARGET_ID");
        public final static Property Target_from = new Property(17, String.class, "target_from", false, "TARGET_FROM");
        /**
         * Ordinal 18 is the last column, so one entity spans cursor offsets offset+0 through
         * offset+18 and bind indexes 1 through 19.
         */
        public final static Property Add_timestamp = new Property(18, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Constructor without a DaoSession; the two-argument form below also passes the session to
     * AbstractDao.
     */
    public PostInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PostInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone. With false, SQLite raises an error if POST_INFO is already
        // present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FORUM_ID is the only NOT NULL column, and the other eighteen accept NULL, which is what
        // an unbound parameter in bindValues becomes.
        db.execSQL("CREATE TABLE " + constraint + "'POST_INFO' (" + //
                "'FORUM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: forum_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'FORUM_TYPE' TEXT," + // 2: forum_type
                "'FORUM_TARGET_ID' TEXT," + // 3: forum_target_id
                "'NICK_NAME' TEXT," + // 4: nick_name
                "'FOLLOW_ARRAY' TEXT," + // 5: follow_array
                "'FOLLOW_ARRAY_ALL' TEXT," + // 6: follow_array_all
                "'LIKE_ARRAY' TEXT," + // 7: like_array
                "'FORUM_FOLLOWS_NUM' TEXT," + // 8: forum_follows_num
                "'FORUM_CONTENT' TEXT," + // 9: forum_content
                "'USER_GUID' TEXT," + // 10: user_guid
                "'FORUM_IMGS' TEXT," + // 11: forum_imgs
                "'FORUM_DTIME' TEXT," + // 12: forum_dtime
                "'USER_LOGO' TEXT," + // 13: user_logo
                "'IS_LIKED' TEXT," + // 14: is_liked
                "'LIKES_NUM' TEXT," + // 15: likes_num
                "'TARGET_ID' TEXT," + // 16: target_id
                "'TARGET_FROM' TEXT," + // 17: target_from
                "'ADD_TIMESTAMP' TEXT);"); // 18: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when POST_INFO does not exist; with true the
        // statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PostInfo entity) {
        // The compiled statement is reused for one entity after another, so clearing resets all
        // nineteen parameters to NULL. Otherwise a null field below would silently keep the
        // previous entity's value.
        stmt.clearBindings();
        // Index 1 holds ordinal 0. The key has no null check, and Android's bindString throws
        // IllegalArgumentException on null, so forum_id must be set before an insert or update.
        stmt.bindString(1, entity.getForum_id());
 
        // Every optional field is bound only when non-null, at its ordinal plus one, here ordinal
        // 1 at index 2. A skipped field stays NULL because of clearBindings.
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String forum_type = entity.getForum_type();
        if (forum_type != null) {
            stmt.bindString(3, forum_type);
        }
 
        String forum_target_id = entity.getForum_target_id();
        if (forum_target_id != null) {
            stmt.bindString(4, forum_target_id);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(5, nick_name);
        }
 
        String follow_array = entity.getFollow_array();
        if (follow_array != null) {
            stmt.bindString(6, follow_array);
        }
 
        String follow_array_all = entity.getFollow_array_all();
        if (follow_array_all != null) {
            stmt.bindString(7, follow_array_all);
        }
 
        String like_array = entity.getLike_array();
        if (like_array != null) {
            stmt.bindString(8, like_array);
        }
 
        String forum_follows_num = entity.getForum_follows_num();
        if (forum_follows_num != null) {
            stmt.bindString(9, forum_follows_num);
        }
 
        String forum_content = entity.getForum_content();
        if (forum_content != null) {
            stmt.bindString(10, forum_content);
        }
 
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(11, user_guid);
        }
 
        String forum_imgs = entity.getForum_imgs();
        if (forum_imgs != null) {
            stmt.bindString(12, forum_imgs);
        }
 
        String forum_dtime = entity.getForum_dtime();
        if (forum_dtime != null) {
            stmt.bindString(13, forum_dtime);
        }
 
        String user_logo = entity.getUser_logo();
        if (user_logo != null) {
            stmt.bindString(14, user_logo);
        }
 
        String is_liked = entity.getIs_liked();
        if (is_liked != null) {
            stmt.bindString(15, is_liked);
        }
 
        String likes_num = entity.getLikes_num();
        if (likes_num != null) {
            stmt.bindString(16, likes_num);
        }
 
        String target_id = entity.getTarget_id();
        if (target_id != null) {
            stmt.bindString(17, target_id);
        }
 
        String target_from = entity.getTarget_from();
        if (target_from != null) {
            stmt.bindString(18, target_from);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            // add_timestamp is ordinal 18 and therefore the nineteenth and last placeholder.
            stmt.bindString(19, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; a joined query whose PostInfo
        // columns start at position 5 passes offset 5 and reads column 5.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PostInfo readEntity(Cursor cursor, int offset) {
        // Reads the columns in constructor order. forum_id at offset+0 has no null check because
        // the schema forbids NULL there, and each later column maps SQL NULL to Java null. With
        // offset 2, for example, target_from (ordinal 17) is read from cursor column 19.
        PostInfo entity = new PostInfo( //
            cursor.getString(offset + 0), // forum_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // forum_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // forum_target_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nick_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // follow_array
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // follow_array_all
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // like_array
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // forum_follows_num
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // forum_content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // user_guid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // forum_imgs
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // forum_dtime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // user_logo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // is_liked
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // likes_num
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // target_id
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // target_from
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PostInfo entity, int offset) {
        // Refills an existing object in place and writes null for NULL columns, so no field keeps
        // a value from before the call. Offsets are the same as in the constructor form above.
        entity.setForum_id(cursor.getString(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForum_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForum_target_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNick_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFollow_array(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFollow_array_all(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLike_array(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setForum_follows_num(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setForum_content(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUser_guid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setForum_imgs(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setForum_dtime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser_logo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_liked(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLikes_num(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTarget_id(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTarget_from(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAdd_timestamp(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PostInfo entity, long rowId) {
        // rowId is not used because the key is the caller's forum_id, so the entity needs no
        // change after insert and its own key is returned.
        return entity.getForum_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PostInfo entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getForum_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true; PostInfo exposes a setter for each column, which the in-place readEntity
        // above uses.
        return true;
    }
    
}
