/*
 * Maps LoginUserInfo objects to rows of the LOGIN_USER_INFO table through greenDAO's AbstractDao,
 * with the text column USER_GUID as the key. createTable and dropTable manage the schema.
 * bindValues writes an entity's 22 fields into an insert or update statement, and the two
 * readEntity methods rebuild or refresh an entity from a cursor row. All of them share one column
 * order, set by the Property ordinals: ordinal n is SQL column n, cursor column offset+n and
 * statement parameter n+1. A change to one of these places must be made in all of them, and in the
 * LoginUserInfo constructor.
 */
package com.action.hzzq.sporter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOGIN_USER_INFO".
*/
public class LoginUserInfoDao extends AbstractDao<LoginUserInfo, String> {

    /**
     * Holds the table name for code that refers to the table by name; it has to agree with the
     * quoted name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "LOGIN_USER_INFO";

    /**
     * Properties of entity LoginUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are the ordinal, Java type, field name, primary-key flag and column
         * name. User_guid is the only one flagged as key, matching USER_GUID PRIMARY KEY NOT NULL
         * in createTable.
         */
        public final static Property User_guid = new Property(0, String.class, "user_guid", true, "USER_GUID");
        public final static Property User_role = new Property(1, String.class, "user_role", false, "USER_ROLE");
        public final static Property Getui_clientid = new Property(2, String.class, "getui_clientid", false, "GETUI_CLIENTID");
        public final static Property Phonenumber = new Property(3, String.class, "phonenumber", false, "PHONENUMBER");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property Logo = new Property(8, String.class, "logo", false, "LOGO");
        public final static Property Level = new Property(9, String.class, "level", false, "LEVEL");
        public final static Property Height = new Property(10, String.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(11, String.class, "weight", false, "WEIGHT");
        public final static Property Born_date = new Property(12, String.class, "born_date", false, "BORN_DATE");
        public final static Property Age = new Property(13, String.class, "age", false, "AGE");
        public final static Property User_tags = new Property(14, String.class, "user_tags", false, "USER_TAGS");
        /**
         * Ordinal 15 means user_attack is bound as parameter 16 and read from cursor column offset
         * + 15.
         */
        public final static Property User_attack = new Property(15, String.class, "user_attack", false, "USER_ATTACK");
        public final static Property Per = new Property(16, String.class, "per", false, "PER");
        public final static Property Email = new Property(17, String.class, "email", false, "EMAIL");
        public final static Property Timezone = new Property(18, String.class, "timezone", false, "TIMEZONE");
        public final static Property Platform = new Property(19, String.class, "platform", false, "PLATFORM");
        public final static Property Authorization_code = new Property(20, String.class, "authorization_code", false, "AUTHORIZATION_CODE");
        /**
         * Ordinal 21 is the highest, so the table has 22 columns; bindValues uses parameters 1 to
         * 22, and readEntity uses offsets 0 to 21.
         */
        public final static Property Add_timestamp = new Property(21, String.class, "add_timestamp", false, "ADD_TIMESTAMP");
    };


    /**
     * Builds a DAO with no session; everything it needs about the table comes from the config
     * handed to AbstractDao.
     */
    public LoginUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but it also passes the DaoSession up to AbstractDao.
     */
    public LoginUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_GUID is NOT NULL; every other column accepts NULL. That is how bindValues
        // stores a null field and what readEntity turns back into null.
        db.execSQL("CREATE TABLE " + constraint + "'LOGIN_USER_INFO' (" + //
                "'USER_GUID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_guid
                "'USER_ROLE' TEXT," + // 1: user_role
                "'GETUI_CLIENTID' TEXT," + // 2: getui_clientid
                "'PHONENUMBER' TEXT," + // 3: phonenumber
                "'PASSWORD' TEXT," + // 4: password
                "'NICKNAME' TEXT," + // 5: nickname
                "'SEX' TEXT," + // 6: sex
                "'CITY' TEXT," + // 7: city
                "'LOGO' TEXT," + // 8: logo
                "'LEVEL' TEXT," + // 9: level
                "'HEIGHT' TEXT," + // 10: height
                "'WEIGHT' TEXT," + // 11: weight
                "'BORN_DATE' TEXT," + // 12: born_date
                "'AGE' TEXT," + // 13: age
                "'USER_TAGS' TEXT," + // 14: user_tags
                "'USER_ATTACK' TEXT," + // 15: user_attack
                "'PER' TEXT," + // 16: per
                "'EMAIL' TEXT," + // 17: email
                "'TIMEZONE' TEXT," + // 18: timezone
                "'PLATFORM' TEXT," + // 19: platform
                "'AUTHORIZATION_CODE' TEXT," + // 20: authorization_code
                "'ADD_TIMESTAMP' TEXT);"); // 21: add_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is a no-op; with false, execSQL throws when the
        // table is absent. Dropping deletes every stored row along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOGIN_USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LoginUserInfo entity) {
        // The compiled statement is reused from one entity to the next. Clearing it first leaves
        // every parameter that is not bound below as NULL, so a null field is written as NULL
        // rather than as the value from the previous entity.
        stmt.clearBindings();
        // The key is bound without a null check, and Android's bindString rejects null, so an
        // entity must have a user_guid before it is inserted or updated.
        stmt.bindString(1, entity.getUser_guid());
 
        // Each optional field is bound only when it is non-null, relying on clearBindings for NULL
        // otherwise. The index is the Property ordinal plus one: user_role has ordinal 1 and goes
        // to parameter 2, and the same rule runs up to add_timestamp, ordinal 21, at parameter 22.
        String user_role = entity.getUser_role();
        if (user_role != null) {
            stmt.bindString(2, user_role);
        }
 
        String getui_clientid = entity.getGetui_clientid();
        if (getui_clientid != null) {
            stmt.bindString(3, getui_clientid);
        }
 
        String phonenumber = entity.getPhonenumber();
        if (phonenumber != null) {
            stmt.bindString(4, phonenumber);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(9, logo);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(10, level);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(11, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(12, weight);
        }
 
        String born_date = entity.getBorn_date();
        if (born_date != null) {
            stmt.bindString(13, born_date);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(14, age);
        }
 
        String user_tags = entity.getUser_tags();
        if (user_tags != null) {
            stmt.bindString(15, user_tags);
        }
 
        // user_attack is written as the single string the entity holds; it is not split into
        // separate columns.
        String user_attack = entity.getUser_attack();
        if (user_attack != null) {
            stmt.bindString(16, user_attack);
        }
 
        String per = entity.getPer();
        if (per != null) {
            stmt.bindString(17, per);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(18, email);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(19, timezone);
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(20, platform);
        }
 
        String authorization_code = entity.getAuthorization_code();
        if (authorization_code != null) {
            stmt.bindString(21, authorization_code);
        }
 
        String add_timestamp = entity.getAdd_timestamp();
        if (add_timestamp != null) {
            stmt.bindString(22, add_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at the offset itself. The
        // offset is where the LOGIN_USER_INFO columns begin in the cursor, for example 0 when the
        // row holds only these columns.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoginUserInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+21 in Property order and passes them to the
        // 22-argument constructor in that same order. With offset 2, for example, user_guid comes
        // from cursor column 2, password from column 6 and add_timestamp from column 23. Only the
        // key skips the isNull check, since its column is NOT NULL; any other NULL column becomes
        // a null field.
        LoginUserInfo entity = new LoginUserInfo( //
            cursor.getString(offset + 0), // user_guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_role
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // getui_clientid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phonenumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // logo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // height
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // weight
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // born_date
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // age
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // user_tags
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // user_attack
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // per
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // email
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // timezone
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // platform
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // authorization_code
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // add_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoginUserInfo entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same column order
        // and NULL-to-null handling as the constructor-based readEntity. A field that is NULL in
        // the database is set to null here, even if the object held a value before.
        entity.setUser_guid(cursor.getString(offset + 0));
        entity.setUser_role(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGetui_clientid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhonenumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLogo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLevel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHeight(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWeight(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBorn_date(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAge(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUser_tags(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUser_attack(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPer(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEmail(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTimezone(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPlatform(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAuthorization_code(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAdd_timestamp(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LoginUserInfo entity, long rowId) {
        // The key is a string set by the caller rather than a generated row id, so the SQLite
        // rowId is ignored and the entity's own user_guid is returned unchanged.
        return entity.getUser_guid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LoginUserInfo entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getUser_guid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks LoginUserInfo as changeable in place, which is exactly what the
        // three-argument readEntity does through its setters.
        return true;
    }
    
}
