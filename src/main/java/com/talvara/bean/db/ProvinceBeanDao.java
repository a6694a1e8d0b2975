/*
 * Maps ProvinceBean objects to rows of the PROVINCE_BEAN table through greenDAO's AbstractDao,
 * keyed by the Long _id column. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's fields into statement slots in column order, and readKey and the
 * readEntity overloads read them back from a cursor starting at a given column offset. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity. _queryCountryBean_Provinces
 * lists the provinces whose COUNTRY_ID equals a given country id, reusing one lazily built query.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PROVINCE_BEAN".
*/
public class ProvinceBeanDao extends AbstractDao<ProvinceBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PROVINCE_BEAN";

    /**
     * Properties of entity ProvinceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are column positions: bindValues uses ordinal plus one as the slot and
         * readEntity reads offset plus ordinal, so reordering a property means changing all three
         * places. Id is the only primary-key property and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CountryId = new Property(1, Long.class, "countryId", false, "COUNTRY_ID");
        public final static Property ProvinceId = new Property(2, Long.class, "provinceId", false, "PROVINCE_ID");
        public final static Property ProvinceName = new Property(3, String.class, "provinceName", false, "PROVINCE_NAME");
        /**
         * A primitive boolean, so it is never null; it is stored as a 0 or 1 INTEGER NOT NULL.
         */
        public final static Property HasCities = new Property(4, boolean.class, "hasCities", false, "HAS_CITIES");
    }

    /**
     * Built on the first call of _queryCountryBean_Provinces and then shared by every thread; its
     * creation is guarded by synchronizing on this DAO.
     */
    private Query<ProvinceBean> countryBean_ProvincesQuery;

    public ProvinceBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ProvinceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any it has used in this
        // table, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"PROVINCE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COUNTRY_ID\" INTEGER," + // 1: countryId
                "\"PROVINCE_ID\" INTEGER," + // 2: provinceId
                "\"PROVINCE_NAME\" TEXT," + // 3: provinceName
                "\"HAS_CITIES\" INTEGER NOT NULL );"); // 4: hasCities
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROVINCE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProvinceBean entity) {
        // Null fields are skipped rather than bound, so clearing first resets every slot to NULL;
        // without it a reused statement would keep the previous entity's value in a skipped slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so on insert SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindLong(2, countryId);
        }
 
        Long provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindLong(3, provinceId);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(4, provinceName);
        }
        // The boolean becomes 1 or 0, e.g. hasCities true binds 1L.
        stmt.bindLong(5, entity.getHasCities() ? 1L: 0L);
    }

    /**
     * Same slots and null handling as the DatabaseStatement overload, for the platform statement
     * type; the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProvinceBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindLong(2, countryId);
        }
 
        Long provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindLong(3, provinceId);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(4, provinceName);
        }
        stmt.bindLong(5, entity.getHasCities() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProvinceBean readEntity(Cursor cursor, int offset) {
        // Column offset plus n holds the property with ordinal n; e.g. with offset 5, provinceName
        // comes from column 8. NULL columns give null fields, and any non-zero HAS_CITIES value
        // reads as true.
        ProvinceBean entity = new ProvinceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // countryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // provinceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // provinceName
            cursor.getShort(offset + 4) != 0 // hasCities
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProvinceBean entity, int offset) {
        // Refills an existing entity in place, with the same column rules as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCountryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProvinceId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setProvinceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHasCities(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ProvinceBean entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets later updates and deletes of
        // this object find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ProvinceBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProvinceBean entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao update rows that already exist.
        return true;
    }

    /** Internal query to resolve the "provinces" to-many relationship of CountryBean. */
    public List<ProvinceBean> _queryCountryBean_Provinces(Long countryId) {
        // Only building the shared query is synchronized. Each caller then works on its own
        // per-thread copy, so setting the parameter on one thread does not change another thread's
        // query.
        synchronized (this) {
            if (countryBean_ProvincesQuery == null) {
                QueryBuilder<ProvinceBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real country id is set on each call.
                queryBuilder.where(Properties.CountryId.eq(null));
                countryBean_ProvincesQuery = queryBuilder.build();
            }
        }
        Query<ProvinceBean> query = countryBean_ProvincesQuery.forCurrentThread();
        // Fills the reserved parameter, e.g. countryId 7 selects the rows whose COUNTRY_ID is 7.
        query.setParameter(0, countryId);
        // Runs the query and loads every matching row into the returned list at once.
        return query.list();
    }
    
}
