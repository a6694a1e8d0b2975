/*
 * Maps CountryNewBean objects to the COUNTRY_NEW_BEAN table. bindValues writes nine columns into a
 * statement. readEntity rebuilds an entity either through its all-fields constructor or by setters
 * on an existing object, and updateKeyAfterInsert stores the generated id in it. The phone prefix
 * list passes through one converter in both directions, so whatever convertToDatabaseValue writes
 * must be readable by convertToEntityProperty. When this DAO was built with a DaoSession, each
 * entity passed to attachEntity receives that session.
 */
package com.talvara.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "COUNTRY_NEW_BEAN".
 * phone_head_arr is kept in one TEXT column through StringListConverter. The province list is
 * not a column: provinces are stored as ProvinceNewBean rows.
*/
public class CountryNewBeanDao extends AbstractDao<CountryNewBean, Long> {

    public static final String TABLENAME = "COUNTRY_NEW_BEAN";

    /**
     * Properties of entity CountryNewBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's place in createTable and its cursor offset.
         * Phone_head_arr is declared String.class because it describes the TEXT column, even
         * though the entity field is a List<String>.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CountryId = new Property(1, String.class, "countryId", false, "COUNTRY_ID");
        public final static Property Country_name = new Property(2, String.class, "country_name", false, "COUNTRY_NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Code_name = new Property(4, String.class, "code_name", false, "CODE_NAME");
        public final static Property Country_code = new Property(5, String.class, "country_code", false, "COUNTRY_CODE");
        public final static Property Picture = new Property(6, String.class, "picture", false, "PICTURE");
        public final static Property Phone_remain_length = new Property(7, String.class, "phone_remain_length", false, "PHONE_REMAIN_LENGTH");
        public final static Property Phone_head_arr = new Property(8, String.class, "phone_head_arr", false, "PHONE_HEAD_ARR");
    }

    /**
     * One converter is shared by both bindValues methods and both readEntity methods. It is never
     * handed null, because every call site checks for null first.
     */
    private final StringListConverter phone_head_arrConverter = new StringListConverter();
    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;


    public CountryNewBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can give it to each entity. The base class receives it
     * too.
     */
    public CountryNewBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated createTable call into a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The whole phone prefix list shares one TEXT column, holding the single string the
        // converter produces.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY_NEW_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COUNTRY_ID\" TEXT," + // 1: countryId
                "\"COUNTRY_NAME\" TEXT," + // 2: country_name
                "\"CODE\" TEXT," + // 3: code
                "\"CODE_NAME\" TEXT," + // 4: code_name
                "\"COUNTRY_CODE\" TEXT," + // 5: country_code
                "\"PICTURE\" TEXT," + // 6: picture
                "\"PHONE_REMAIN_LENGTH\" TEXT," + // 7: phone_remain_length
                "\"PHONE_HEAD_ARR\" TEXT);"); // 8: phone_head_arr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY_NEW_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CountryNewBean entity) {
        // Needed because null fields are skipped. Without the clear, a value left from an earlier
        // entity on the same statement would stay in that slot instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindString(2, countryId);
        }
 
        String country_name = entity.getCountry_name();
        if (country_name != null) {
            stmt.bindString(3, country_name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String code_name = entity.getCode_name();
        if (code_name != null) {
            stmt.bindString(5, code_name);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(6, country_code);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(7, picture);
        }
 
        String phone_remain_length = entity.getPhone_remain_length();
        if (phone_remain_length != null) {
            stmt.bindString(8, phone_remain_length);
        }
 
        // A null list leaves position 9 unbound, so the column is stored as NULL. An empty list is
        // not null, so it still goes through the converter and is bound.
        List<String> phone_head_arr = entity.getPhone_head_arr();
        if (phone_head_arr != null) {
            stmt.bindString(9, phone_head_arrConverter.convertToDatabaseValue(phone_head_arr));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CountryNewBean entity) {
        // The same nine bindings as the DatabaseStatement version, for the platform statement
        // type. Both must change together when a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindString(2, countryId);
        }
 
        String country_name = entity.getCountry_name();
        if (country_name != null) {
            stmt.bindString(3, country_name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String code_name = entity.getCode_name();
        if (code_name != null) {
            stmt.bindString(5, code_name);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(6, country_code);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(7, picture);
        }
 
        String phone_remain_length = entity.getPhone_remain_length();
        if (phone_remain_length != null) {
            stmt.bindString(8, phone_remain_length);
        }
 
        List<String> phone_head_arr = entity.getPhone_head_arr();
        if (phone_head_arr != null) {
            stmt.bindString(9, phone_head_arrConverter.convertToDatabaseValue(phone_head_arr));
        }
    }

    @Override
    protected final void attachEntity(CountryNewBean entity) {
        // The base class attaches the entity first, and then the entity receives this DAO's
        // session through __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset in the cursor
        // row. A NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CountryNewBean readEntity(Cursor cursor, int offset) {
        // The arguments follow CountryNewBean's constructor parameter order, which matches the
        // cursor offsets 0 to 8. Column 8 goes through the converter only when it is not NULL;
        // otherwise the list stays null.
        CountryNewBean entity = new CountryNewBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // countryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // country_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // code_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // country_code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // picture
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone_remain_length
            cursor.isNull(offset + 8) ? null : phone_head_arrConverter.convertToEntityProperty(cursor.getString(offset + 8)) // phone_head_arr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CountryNewBean entity, int offset) {
        // Every field is overwritten, including with null for NULL columns, so a reused entity
        // keeps nothing from its earlier values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCountryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountry_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCountry_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone_remain_length(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The isNull check keeps a NULL column from reaching the converter, so the entity gets a
        // null list instead.
        entity.setPhone_head_arr(cursor.isNull(offset + 8) ? null : phone_head_arrConverter.convertToEntityProperty(cursor.getString(offset + 8)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CountryNewBean entity, long rowId) {
        // rowId is the value SQLite assigned to _id. Storing it in the entity lets hasKey and
        // getKey report the key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CountryNewBean entity) {
        // A null entity gives a null key here rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CountryNewBean entity) {
        // There is no null check here, so a null entity throws NullPointerException, unlike
        // getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
