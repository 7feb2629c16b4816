/*
 * Maps FriendsInfo objects to rows of the FRIENDS_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by the text column FRIENDS_ID. The static createTable and dropTable manage
 * the schema. bindValues copies an entity's fields into an insert or update statement, and the two
 * readEntity methods turn a cursor row back into an entity. All of them rely on one shared column
 * order, the Property ordinals: ordinal n is SQL column n, cursor column offset+n and statement
 * parameter n+1. Adding or moving a column means changing Properties, the CREATE statement,
 * bindValues and both readEntity methods together.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FRIENDS_INFO".
*/
public class FriendsInfoDao extends AbstractDao<FriendsInfo, String> {

    /**
     * Holds the table name for code that refers to the table by name; it has to agree with the
     * quoted name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "FRIENDS_INFO";

    /**
     * Properties of entity FriendsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, entity field name, primary-key flag and
         * column name. Only Friends_id is flagged as the key, matching the single PRIMARY KEY
         * column in createTable.
         */
        public final static Property Friends_id = new Property(0, String.class, "friends_id", true, "FRIENDS_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Friends_user_guid = new Property(4, String.class, "friends_user_guid", false, "FRIENDS_USER_GUID");
        public final static Property Friends_city = new Property(5, String.class, "friends_city", false, "FRIENDS_CITY");
        public final static Property Friends_sex = new Property(6, String.class, "friends_sex", false, "FRIENDS_SEX");
        public final static Property SortLetters = new Property(7, String.class, "sortLetters", false, "SORT_LETTERS");
        public final static Property Friends_age = new Property(8, String.class, "friends_age", false, "FRIENDS_AGE");
        public final static Property Friends_height = new Property(9, String.class, "friends_height", false, "FRIENDS_HEIGHT");
        public final static Property Friends_weight = new Property(10, String.class, "friends_weight", false, "FRIENDS_WEIGHT");
        public final static Property Friends_level = new Property(11, String.class, "friends_level", false, "FRIENDS_LEVEL");
        public final static Property Friends_tags = new Property(12, String.class, "friends_tags", false, "FRIENDS_TAGS");
        public final static Property Friends_attack = new Property(13, String.class, "friends_attack", false, "FRIENDS_ATTACK");
        /**
         * Ordinal 14 is the highest, so a row has 15 columns; bindValues writes this one as
         * parameter 15 and readEntity reads it at offset + 14.
         */
        public final static Property Add_timestamp = new Property(14, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Builds a DAO with no session; everything it needs about the table comes from the config
     * handed to AbstractDao.
     */
    public FriendsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but it also passes the DaoSession up to AbstractDao.
     */
    public FriendsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is TEXT and only FRIENDS_ID is NOT NULL. Any other field may therefore be
        // stored as NULL, which readEntity maps back to a null field.
        db.execSQL("CREATE TABLE " + constraint + "'FRIENDS_INFO' (" + //
                "'FRIENDS_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: friends_id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'NICKNAME' TEXT," + // 2: nickname
                "'LOGO' TEXT," + // 3: logo
                "'FRIENDS_USER_GUID' TEXT," + // 4: friends_user_guid
                "'FRIENDS_CITY' TEXT," + // 5: friends_city
                "'FRIENDS_SEX' TEXT," + // 6: friends_sex
                "'SORT_LETTERS' TEXT," + // 7: sortLetters
                "'FRIENDS_AGE' TEXT," + // 8: friends_age
                "'FRIENDS_HEIGHT' TEXT," + // 9: friends_height
                "'FRIENDS_WEIGHT' TEXT," + // 10: friends_weight
                "'FRIENDS_LEVEL' TEXT," + // 11: friends_level
                "'FRIENDS_TAGS' TEXT," + // 12: friends_tags
                "'FRIENDS_ATTACK' TEXT," + // 13: friends_attack
                "'ADD_TIMESTAMP' TEXT);"); // 14: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is a no-op; with false, execSQL throws when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIENDS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FriendsInfo entity) {
        // The compiled statement is reused from one entity to the next. Clearing it first leaves
        // every parameter that is not bound below as NULL, so a null field is stored as NULL
        // rather than as the previous entity's value.
        stmt.clearBindings();
        // The key is bound without a null check, and Android's bindString rejects null, so an
        // entity must have a friends_id before it is inserted or updated.
        stmt.bindString(1, entity.getFriends_id());
 
        // Each optional field is bound only when it is non-null; skipping it relies on
        // clearBindings to store NULL. The parameter index is the Property ordinal plus one: for
        // example, user_guid has ordinal 1 and goes to parameter 2.
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String friends_user_guid = entity.getFriends_user_guid();
        if (friends_user_guid != null) {
            stmt.bindString(5, friends_user_guid);
        }
 
        String friends_city = entity.getFriends_city();
        if (friends_city != null) {
            stmt.bindString(6, friends_city);
        }
 
        String friends_sex = entity.getFriends_sex();
        if (friends_sex != null) {
            stmt.bindString(7, friends_sex);
        }
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(8, sortLetters);
        }
 
        String friends_age = entity.getFriends_age();
        if (friends_age != null) {
            stmt.bindString(9, friends_age);
        }
 
        String friends_height = entity.getFriends_height();
        if (friends_height != null) {
            stmt.bindString(10, friends_height);
        }
 
        String friends_weight = entity.getFriends_weight();
        if (friends_weight != null) {
            stmt.bindString(11, friends_weight);
        }
 
        String friends_level = entity.getFriends_level();
        if (friends_level != null) {
            stmt.bindString(12, friends_level);
        }
 
        String friends_tags = entity.getFriends_tags();
        if (friends_tags != null) {
            stmt.bindString(13, friends_tags);
        }
 
        String friends_attack = entity.getFriends_attack();
        if (friends_attack != null) {
            stmt.bindString(14, friends_attack);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(15, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at the offset itself. The
        // offset is where the FRIENDS_INFO columns start in the cursor, for example 0 when the row
        // holds only these columns.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FriendsInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+14 in Property order and passes them straight to
        // the constructor, whose parameter order must match. With offset 3, for example,
        // friends_id comes from cursor column 3 and add_timestamp from column 17. Only the key is
        // read without an isNull check, since its column is NOT NULL; any other NULL column
        // becomes a null field.
        FriendsInfo entity = new FriendsInfo( //
            cursor.getString(offset + 0), // friends_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // friends_user_guid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // friends_city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // friends_sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sortLetters
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // friends_age
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // friends_height
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // friends_weight
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // friends_level
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // friends_tags
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // friends_attack
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FriendsInfo entity, int offset) {
        // Refreshes an existing entity in place instead of creating a new one. It follows the same
        // column order and the same NULL-to-null handling as the constructor-based readEntity
        // above.
        entity.setFriends_id(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriends_user_guid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFriends_city(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFriends_sex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSortLetters(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFriends_age(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFriends_height(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFriends_weight(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFriends_level(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFriends_tags(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFriends_attack(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAdd_timestamp(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FriendsInfo entity, long rowId) {
        // The key is a string set by the caller rather than a generated row id, so the SQLite
        // rowId is ignored and the entity's own friends_id is returned unchanged.
        return entity.getFriends_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FriendsInfo entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getFriends_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks FriendsInfo as changeable in place, which is exactly what the
        // three-argument readEntity does through its setters.
        return true;
    }
    
}
