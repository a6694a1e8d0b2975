/*
 * Maps CountryBean to the COUNTRY_BEAN SQLite table for greenDAO. It creates and drops the table,
 * binds entity fields into statements, reads cursor rows back into entities and manages the _id
 * key. Column positions are shared by four places: the Properties ordinals, the createTable column
 * order, the bindValues indexes (ordinal + 1, because statement parameters start at 1) and the
 * readEntity offsets (offset + ordinal). All four must change together. After an entity is loaded
 * or inserted, attachEntity hands it the session so its relation and active methods work.
 */
package com.talvara.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "COUNTRY_BEAN".
*/
public class CountryBeanDao extends AbstractDao<CountryBean, Long> {

    public static final String TABLENAME = "COUNTRY_BEAN";

    /**
     * Properties of entity CountryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field name, whether it is the primary key, and
         * SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CountryName = new Property(1, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property CountryId = new Property(2, Long.class, "countryId", false, "COUNTRY_ID");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property Country_code = new Property(5, String.class, "country_code", false, "COUNTRY_CODE");
        public final static Property Code_name = new Property(6, String.class, "code_name", false, "CODE_NAME");
        public final static Property PhoneRemainLength = new Property(7, String.class, "phoneRemainLength", false, "PHONE_REMAIN_LENGTH");
        public final static Property PhoneHeadArr = new Property(8, String.class, "phoneHeadArr", false, "PHONE_HEAD_ARR");
        public final static Property Picture = new Property(9, String.class, "picture", false, "PICTURE");
    }

    /**
     * Kept so attachEntity can pass it to entities; it is null when the single-argument
     * constructor is used, and entities attached then remain detached.
     */
    private DaoSession daoSession;


    public CountryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CountryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "COUNTRY_BEAN"
        // (...), so calling it when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign ids larger than any it has used before, so ids of
        // deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COUNTRY_NAME\" TEXT," + // 1: countryName
                "\"COUNTRY_ID\" INTEGER," + // 2: countryId
                "\"KEY\" TEXT," + // 3: key
                "\"CODE\" TEXT," + // 4: code
                "\"COUNTRY_CODE\" TEXT," + // 5: country_code
                "\"CODE_NAME\" TEXT," + // 6: code_name
                "\"PHONE_REMAIN_LENGTH\" TEXT," + // 7: phoneRemainLength
				"\"PHONE_HEAD_ARR\" TEXT," + // 8: phoneHeadArr
                "\"PICTURE\" TEXT);"); // 9: picture
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this becomes DROP TABLE IF EXISTS "COUNTRY_BEAN", which does not fail
        // on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CountryBean entity) {
        // clearBindings sets every parameter to NULL, so skipping a null field below stores NULL
        // rather than a value left from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which lets SQLite assign the key on insert.
            stmt.bindLong(1, id);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(2, countryName);
        }
 
        Long countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindLong(3, countryId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(6, country_code);
        }
 
        String code_name = entity.getCode_name();
        if (code_name != null) {
            stmt.bindString(7, code_name);
        }
 
        String phoneRemainLength = entity.getPhoneRemainLength();
        if (phoneRemainLength != null) {
            stmt.bindString(8, phoneRemainLength);
        }
		
		String phoneHeadArr = entity.getPhoneHeadArr();
        if (phoneHeadArr != null) {
            stmt.bindString(9, phoneHeadArr);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(10, picture);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CountryBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(2, countryName);
        }
 
        Long countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindLong(3, countryId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(6, country_code);
        }
 
        String code_name = entity.getCode_name();
        if (code_name != null) {
            stmt.bindString(7, code_name);
        }
 
        String phoneRemainLength = entity.getPhoneRemainLength();
        if (phoneRemainLength != null) {
            stmt.bindString(8, phoneRemainLength);
        }
		
		String phoneHeadArr = entity.getPhoneHeadArr();
        if (phoneHeadArr != null) {
            stmt.bindString(9, phoneHeadArr);
        }
 
        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(10, picture);
        }
    }

    @Override
    protected final void attachEntity(CountryBean entity) {
        super.attachEntity(entity);
        // Called after the base attach; gives the entity this DAO's session so getProvinces,
        // delete, refresh and update can run.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CountryBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. A nonzero offset means the cursor holds
        // other columns first: with offset 3, id comes from column 3 and picture from column 12.
        // The isNull checks keep nulls instead of a numeric default from getLong.
        CountryBean entity = new CountryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // countryName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // countryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // country_code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // code_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phoneRemainLength
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phoneHeadArr
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // picture
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CountryBean entity, int offset) {
        // Overwrites every persisted field of an existing instance in place, with the same column
        // mapping; provinces and the session fields are not touched, so a cached province list
        // survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCountryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCountry_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCode_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoneRemainLength(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setPhoneHeadArr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPicture(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CountryBean entity, long rowId) {
        // Copies the SQLite row id into the entity; because _id is an INTEGER PRIMARY KEY, the row
        // id is the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CountryBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CountryBean entity) {
        // True once the entity carries a primary key, for example after updateKeyAfterInsert or
        // after being read from a cursor.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that entities of this table may be changed in place.
        return true;
    }
    
}
