/*
 * Maps TeamsInfo entities to the TEAMS_INFO SQLite table for greenDAO's AbstractDao, which calls
 * these overrides to write, read and key rows. There are fifteen TEXT columns; the key is team_id,
 * a String the caller provides, and SQLite's row id plays no part. bindValues, readKey and both
 * readEntity methods locate each column by the ordinal in Properties (0 to 14). A column added,
 * removed or moved must therefore change in Properties, in createTable and in all four methods at
 * once, or values land in the wrong fields. The static createTable and dropTable need only a
 * database handle, not a DAO instance.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TEAMS_INFO".
*/
public class TeamsInfoDao extends AbstractDao<TeamsInfo, String> {

    /**
     * The same name appears as a literal in the SQL below, so the two must be kept in step.
     */
    public static final String TABLENAME = "TEAMS_INFO";

    /**
     * Properties of entity TeamsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position and the last is the SQL column name. Team_id
         * alone is flagged true as the primary key. For example, Team_name has ordinal 5:
         * bindValues binds it as parameter 6 and readEntity reads it at offset + 5.
         */
        public final static Property Team_id = new Property(0, String.class, "team_id", true, "TEAM_ID");
        public final static Property User_guid = new Property(1, String.class, "user_guid", false, "USER_GUID");
        public final static Property Team_creator_guid = new Property(2, String.class, "team_creator_guid", false, "TEAM_CREATOR_GUID");
        public final static Property Team_city = new Property(3, String.class, "team_city", false, "TEAM_CITY");
        public final static Property Team_logo = new Property(4, String.class, "team_logo", false, "TEAM_LOGO");
        public final static Property Team_name = new Property(5, String.class, "team_name", false, "TEAM_NAME");
        /**
         * The field name sortLetters maps to the column SORT_LETTERS, unlike the other fields,
         * whose column names are simply their field names in upper case.
         */
        public final static Property SortLetters = new Property(6, String.class, "sortLetters", false, "SORT_LETTERS");
        public final static Property Team_sport_name = new Property(7, String.class, "team_sport_name", false, "TEAM_SPORT_NAME");
        public final static Property Is_creator = new Property(8, String.class, "is_creator", false, "IS_CREATOR");
        public final static Property Is_members = new Property(9, String.class, "is_members", false, "IS_MEMBERS");
        /**
         * The count is stored as TEXT like every other column, so any arithmetic on it needs
         * parsing by the caller.
         */
        public final static Property Team_members_count = new Property(10, String.class, "team_members_count", false, "TEAM_MEMBERS_COUNT");
        public final static Property Team_members = new Property(11, String.class, "team_members", false, "TEAM_MEMBERS");
        public final static Property Team_is_need2check = new Property(12, String.class, "team_is_need2check", false, "TEAM_IS_NEED2CHECK");
        public final static Property Team_intro = new Property(13, String.class, "team_intro", false, "TEAM_INTRO");
        public final static Property Add_timestamp = new Property(14, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    public TeamsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps a reference to the DaoSession as well as the config.
     */
    public TeamsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes the statement harmless when the table already exists. With false,
        // CREATE fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here has to match the Properties ordinals, because reads use positions,
        // not names.
        db.execSQL("CREATE TABLE " + constraint + "'TEAMS_INFO' (" + //
                "'TEAM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: team_id
                "'USER_GUID' TEXT," + // 1: user_guid
                "'TEAM_CREATOR_GUID' TEXT," + // 2: team_creator_guid
                "'TEAM_CITY' TEXT," + // 3: team_city
                "'TEAM_LOGO' TEXT," + // 4: team_logo
                "'TEAM_NAME' TEXT," + // 5: team_name
                "'SORT_LETTERS' TEXT," + // 6: sortLetters
                "'TEAM_SPORT_NAME' TEXT," + // 7: team_sport_name
                "'IS_CREATOR' TEXT," + // 8: is_creator
                "'IS_MEMBERS' TEXT," + // 9: is_members
                "'TEAM_MEMBERS_COUNT' TEXT," + // 10: team_members_count
                "'TEAM_MEMBERS' TEXT," + // 11: team_members
                "'TEAM_IS_NEED2CHECK' TEXT," + // 12: team_is_need2check
                "'TEAM_INTRO' TEXT," + // 13: team_intro
                "'ADD_TIMESTAMP' TEXT);"); // 14: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEAMS_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TeamsInfo entity) {
        // Clearing first matters because every field after the key is bound only when non-null. A
        // reused statement would otherwise carry a stale value from the last entity into that
        // slot. Cleared slots are written as NULL.
        stmt.clearBindings();
        // team_id is bound unconditionally. bindString rejects null, so an entity without a
        // team_id cannot be written.
        stmt.bindString(1, entity.getTeam_id());
 
        // Parameter numbers are 1-based, one more than the column ordinal: user_guid is column 1,
        // parameter 2.
        String user_guid = entity.getUser_guid();
        if (user_guid != null) {
            stmt.bindString(2, user_guid);
        }
 
        String team_creator_guid = entity.getTeam_creator_guid();
        if (team_creator_guid != null) {
            stmt.bindString(3, team_creator_guid);
        }
 
        String team_city = entity.getTeam_city();
        if (team_city != null) {
            stmt.bindString(4, team_city);
        }
 
        String team_logo = entity.getTeam_logo();
        if (team_logo != null) {
            stmt.bindString(5, team_logo);
        }
 
        String team_name = entity.getTeam_name();
        if (team_name != null) {
            stmt.bindString(6, team_name);
        }
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(7, sortLetters);
        }
 
        String team_sport_name = entity.getTeam_sport_name();
        if (team_sport_name != null) {
            stmt.bindString(8, team_sport_name);
        }
 
        String is_creator = entity.getIs_creator();
        if (is_creator != null) {
            stmt.bindString(9, is_creator);
        }
 
        String is_members = entity.getIs_members();
        if (is_members != null) {
            stmt.bindString(10, is_members);
        }
 
        String team_members_count = entity.getTeam_members_count();
        if (team_members_count != null) {
            stmt.bindString(11, team_members_count);
        }
 
        String team_members = entity.getTeam_members();
        if (team_members != null) {
            stmt.bindString(12, team_members);
        }
 
        String team_is_need2check = entity.getTeam_is_need2check();
        if (team_is_need2check != null) {
            stmt.bindString(13, team_is_need2check);
        }
 
        String team_intro = entity.getTeam_intro();
        if (team_intro != null) {
            stmt.bindString(14, team_intro);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            // add_timestamp, the last column (ordinal 14), takes parameter 15.
            stmt.bindString(15, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row. It lets the same code read
        // columns that do not start at 0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TeamsInfo readEntity(Cursor cursor, int offset) {
        // Only team_id is read without an isNull check, since its column is NOT NULL. Each other
        // column turns SQL NULL back into Java null.
        TeamsInfo entity = new TeamsInfo( //
            cursor.getString(offset + 0), // team_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // team_creator_guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // team_city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // team_logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // team_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sortLetters
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // team_sport_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // is_creator
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // is_members
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // team_members_count
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // team_members
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // team_is_need2check
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // team_intro
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TeamsInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, so fields that are NULL in
        // the row become null here too.
        entity.setTeam_id(cursor.getString(offset + 0));
        entity.setUser_guid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeam_creator_guid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeam_city(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeam_logo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeam_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortLetters(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTeam_sport_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_creator(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_members(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTeam_members_count(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTeam_members(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTeam_is_need2check(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTeam_intro(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAdd_timestamp(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TeamsInfo entity, long rowId) {
        // The rowId that SQLite returns is not used. The key stays the entity's own team_id.
        return entity.getTeam_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TeamsInfo entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getTeam_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run updates on TeamsInfo rows.
        return true;
    }
    
}
