/*
 * Maps ActivityInfo objects to rows of the SQLite table ACTIVITY_INFO for greenDAO, using
 * activity_id as a long key. Properties gives each column an ordinal that the other methods share.
 * bindValues writes field n to statement slot n + 1, readKey and both readEntity forms read field
 * n from cursor column offset + n, and createTable declares the columns in that same order. Null
 * strings and a null sortid are left unbound, so they are stored as NULL and read back as null.
 * After an insert, the row id that SQLite reports is written back as the entity's activity_id.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACTIVITY_INFO".
*/
public class ActivityInfoDao extends AbstractDao<ActivityInfo, Long> {

    /**
     * createTable and dropTable spell this same name out in their SQL, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "ACTIVITY_INFO";

    /**
     * Properties of entity ActivityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks this property as the primary key. Its ordinal 0 maps to statement
         * slot 1 in bindValues and to cursor column offset + 0 when reading.
         */
        public final static Property Activity_id = new Property(0, long.class, "activity_id", true, "ACTIVITY_ID");
        public final static Property Login_user_guid = new Property(1, String.class, "login_user_guid", false, "LOGIN_USER_GUID");
        public final static Property Activity_type = new Property(2, String.class, "activity_type", false, "ACTIVITY_TYPE");
        public final static Property Activity_dtime = new Property(3, String.class, "activity_dtime", false, "ACTIVITY_DTIME");
        public final static Property Activity_logo = new Property(4, String.class, "activity_logo", false, "ACTIVITY_LOGO");
        public final static Property Activity_name = new Property(5, String.class, "activity_name", false, "ACTIVITY_NAME");
        public final static Property Activity_user_guid = new Property(6, String.class, "activity_user_guid", false, "ACTIVITY_USER_GUID");
        public final static Property Activity_user_logo = new Property(7, String.class, "activity_user_logo", false, "ACTIVITY_USER_LOGO");
        public final static Property Sport_name = new Property(8, String.class, "sport_name", false, "SPORT_NAME");
        public final static Property Activity_fav_num = new Property(9, String.class, "activity_fav_num", false, "ACTIVITY_FAV_NUM");
        public final static Property Activity_address = new Property(10, String.class, "activity_address", false, "ACTIVITY_ADDRESS");
        public final static Property Activity_offical = new Property(11, String.class, "activity_offical", false, "ACTIVITY_OFFICAL");
        public final static Property Activity_status = new Property(12, String.class, "activity_status", false, "ACTIVITY_STATUS");
        /**
         * Besides the key, this is the only non-string field: an Integer stored as SQLite INTEGER,
         * so unlike activity_id it may be null.
         */
        public final static Property Sortid = new Property(13, Integer.class, "sortid", false, "SORTID");
        /**
         * The last ordinal is 14. A new column must take ordinal 15 and be added at the same
         * position in createTable, bindValues and both readEntity forms.
         */
        public final static Property Add_timestamp = new Property(14, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public ActivityInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ActivityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ACTIVITY_ID an alias of SQLite's rowid, which is why
        // updateKeyAfterInsert can take the insert's row id as the key.
        db.execSQL("CREATE TABLE " + constraint + "'ACTIVITY_INFO' (" + //
                "'ACTIVITY_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: activity_id
                "'LOGIN_USER_GUID' TEXT," + // 1: login_user_guid
                "'ACTIVITY_TYPE' TEXT," + // 2: activity_type
                "'ACTIVITY_DTIME' TEXT," + // 3: activity_dtime
                "'ACTIVITY_LOGO' TEXT," + // 4: activity_logo
                "'ACTIVITY_NAME' TEXT," + // 5: activity_name
                "'ACTIVITY_USER_GUID' TEXT," + // 6: activity_user_guid
                "'ACTIVITY_USER_LOGO' TEXT," + // 7: activity_user_logo
                "'SPORT_NAME' TEXT," + // 8: sport_name
                "'ACTIVITY_FAV_NUM' TEXT," + // 9: activity_fav_num
                "'ACTIVITY_ADDRESS' TEXT," + // 10: activity_address
                "'ACTIVITY_OFFICAL' TEXT," + // 11: activity_offical
                "'ACTIVITY_STATUS' TEXT," + // 12: activity_status
                "'SORTID' INTEGER," + // 13: sortid
                "'ADD_TIMESTAMP' TEXT);"); // 14: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, IF EXISTS makes dropping a missing table a no-op; with false, SQLite
        // reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTIVITY_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityInfo entity) {
        // Bindings on a SQLiteStatement persist between executions. Clearing first makes every
        // field skipped below bind as NULL instead of keeping a value from an earlier entity.
        stmt.clearBindings();
        // The key is a primitive long and is bound every time. Slot numbers are 1-based, one above
        // each property ordinal.
        stmt.bindLong(1, entity.getActivity_id());
 
        // Every nullable field follows the same pattern: it is bound only when non-null, and
        // otherwise stays cleared as NULL.
        String login_user_guid = entity.getLogin_user_guid();
        if (login_user_guid != null) {
            stmt.bindString(2, login_user_guid);
        }
 
        String activity_type = entity.getActivity_type();
        if (activity_type != null) {
            stmt.bindString(3, activity_type);
        }
 
        String activity_dtime = entity.getActivity_dtime();
        if (activity_dtime != null) {
            stmt.bindString(4, activity_dtime);
        }
 
        String activity_logo = entity.getActivity_logo();
        if (activity_logo != null) {
            stmt.bindString(5, activity_logo);
        }
 
        String activity_name = entity.getActivity_name();
        if (activity_name != null) {
            stmt.bindString(6, activity_name);
        }
 
        String activity_user_guid = entity.getActivity_user_guid();
        if (activity_user_guid != null) {
            stmt.bindString(7, activity_user_guid);
        }
 
        String activity_user_logo = entity.getActivity_user_logo();
        if (activity_user_logo != null) {
            stmt.bindString(8, activity_user_logo);
        }
 
        String sport_name = entity.getSport_name();
        if (sport_name != null) {
            stmt.bindString(9, sport_name);
        }
 
        String activity_fav_num = entity.getActivity_fav_num();
        if (activity_fav_num != null) {
            stmt.bindString(10, activity_fav_num);
        }
 
        String activity_address = entity.getActivity_address();
        if (activity_address != null) {
            stmt.bindString(11, activity_address);
        }
 
        String activity_offical = entity.getActivity_offical();
        if (activity_offical != null) {
            stmt.bindString(12, activity_offical);
        }
 
        String activity_status = entity.getActivity_status();
        if (activity_status != null) {
            stmt.bindString(13, activity_status);
        }
 
        Integer sortid = entity.getSortid();
        if (sortid != null) {
            // The Integer unboxes into bindLong only after the null check. SORTID is an INTEGER
            // column, so the value comes back through getInt in readEntity.
            stmt.bindLong(14, sortid);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(15, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. It is shifted by offset so the same code
        // works when these columns follow others in a joined cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ActivityInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. getInt has no null result, so without the
        // isNull check a NULL sortid could not come back as null.
        ActivityInfo entity = new ActivityInfo( //
            cursor.getLong(offset + 0), // activity_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // activity_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // activity_dtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // activity_logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // activity_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // activity_user_guid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // activity_user_logo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sport_name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // activity_fav_num
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // activity_address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // activity_offical
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // activity_status
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // sortid
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActivityInfo entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor
        // form, so the two must change together.
        entity.setActivity_id(cursor.getLong(offset + 0));
        entity.setLogin_user_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivity_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActivity_dtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActivity_logo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActivity_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActivity_user_guid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActivity_user_logo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSport_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActivity_fav_num(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setActivity_address(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setActivity_offical(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setActivity_status(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSortid(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setAdd_timestamp(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ActivityInfo entity, long rowId) {
        // Because ACTIVITY_ID is the rowid alias, the row id SQLite reports for the insert is the
        // stored key. Setting it keeps the entity and its row in step for later updates and
        // deletes.
        entity.setActivity_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ActivityInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getActivity_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update and refresh entities of this type by their activity_id.
        return true;
    }
    
}
