/*
 * Defines the database schema at version 38 for eleven entity tables. Static helpers create or
 * drop every table through each DAO, and the constructor registers the same eleven DAO classes so
 * that newSession can hand their configurations to a DaoSession. OpenHelper ties
 * SQLiteOpenHelper's first-open callback to table creation. DevOpenHelper handles any version
 * upgrade by dropping and recreating all tables. The expected order is to open a database through
 * a helper, wrap it in a DaoMaster, then call newSession for DAO access.
 */
package com.action.hzzq.sporter.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 38): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to SQLiteOpenHelper and AbstractDaoMaster. Raising it makes
     * SQLiteOpenHelper call onUpgrade on databases stored at a lower version, which with
     * DevOpenHelper erases all rows.
     */
    public static final int SCHEMA_VERSION = 38;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes execSQL throw. A new entity's DAO must
        // be listed here, in dropAllTables and in the constructor.
        LoginUserInfoDao.createTable(db, ifNotExists);
        CacheInfoDao.createTable(db, ifNotExists);
        PersonalFolderInfoDao.createTable(db, ifNotExists);
        SafetyManagementInfoDao.createTable(db, ifNotExists);
        NewsInfoDao.createTable(db, ifNotExists);
        FriendsInfoDao.createTable(db, ifNotExists);
        TeamsInfoDao.createTable(db, ifNotExists);
        SendForumsInfoDao.createTable(db, ifNotExists);
        PostInfoDao.createTable(db, ifNotExists);
        CirclePageInfoDao.createTable(db, ifNotExists);
        ActivityInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        LoginUserInfoDao.dropTable(db, ifExists);
        CacheInfoDao.dropTable(db, ifExists);
        PersonalFolderInfoDao.dropTable(db, ifExists);
        SafetyManagementInfoDao.dropTable(db, ifExists);
        NewsInfoDao.dropTable(db, ifExists);
        FriendsInfoDao.dropTable(db, ifExists);
        TeamsInfoDao.dropTable(db, ifExists);
        SendForumsInfoDao.dropTable(db, ifExists);
        PostInfoDao.dropTable(db, ifExists);
        CirclePageInfoDao.dropTable(db, ifExists);
        ActivityInfoDao.dropTable(db, ifExists);
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap. DaoSession looks each one up by
     * class and clones it, so a DAO missing here fails there with a NullPointerException.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LoginUserInfoDao.class);
        registerDaoClass(CacheInfoDao.class);
        registerDaoClass(PersonalFolderInfoDao.class);
        registerDaoClass(SafetyManagementInfoDao.class);
        registerDaoClass(NewsInfoDao.class);
        registerDaoClass(FriendsInfoDao.class);
        registerDaoClass(TeamsInfoDao.class);
        registerDaoClass(SendForumsInfoDao.class);
        registerDaoClass(PostInfoDao.class);
        registerDaoClass(CirclePageInfoDao.class);
        registerDaoClass(ActivityInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key, so two loads of one key through this session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link OpenHelper#onCreate(SQLiteDatabase)}
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Plain CREATE TABLE is used because SQLiteOpenHelper calls onCreate only for a
            // database that has not been created yet.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first matters, because onCreate creates without IF NOT EXISTS and would
            // throw on tables left in place.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
