/*
 * Maps ProvinceNewBean to the PROVINCE_NEW_BEAN SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's fields into statement slots, and the
 * readEntity methods rebuild entities from cursor columns in the same order. The Properties
 * ordinals, the column order in the CREATE statement, the bind indexes (ordinal + 1) and the
 * cursor offsets all have to agree. After an insert, updateKeyAfterInsert copies the new row id
 * into the entity, and one cached query lists the provinces of a given country id.
 */
package com.talvara.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.Property;

@SuppressWarnings("unused")
public class ProvinceNewBeanDao extends AbstractDao<ProvinceNewBean, Long> {

	public static final String TABLENAME = "PROVINCE_NEW_BEAN";

	/**
	 * Properties for entity "ProvinceNewBean". Can be used for QueryBuilder and
	 * for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal is the column position that readEntity offsets rely on; the true flag marks
		 * the primary key, stored in the _id column.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CountryId = new Property(1, Long.class, "countryId", false, "COUNTRY_ID");
		public final static Property Province_id = new Property(2, Long.class, "province_id", false, "PROVINCE_ID");
		public final static Property Province_name = new Property(3, String.class, "province_name", false, "PROVINCE_NAME");
		public final static Property Has_citys = new Property(4, boolean.class, "has_citys", false, "HAS_CITYS");
	}

	private Query<ProvinceNewBean> countryNewBean_ProvinceQuery;

	public ProvinceNewBeanDao(DaoConfig config) {
		super(config);
	}

	public ProvinceNewBeanDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
		// an existing table does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"PROVINCE_NEW_BEAN\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"COUNTRY_ID\" INTEGER," + // 1: countryId
				"\"PROVINCE_ID\" INTEGER," + // 2: province_id
				"\"PROVINCE_NAME\" TEXT," + // 3: province_name
				"\"HAS_CITYS\" INTEGER NOT NULL );"); // 4: has_citys
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROVINCE_NEW_BEAN\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, ProvinceNewBean entity) {
		// The statement is reused, so it is cleared first; otherwise a field that is null now
		// would keep the previous entity's bound value. Unbound slots insert as SQL NULL, and a
		// null id lets AUTOINCREMENT choose the key.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long countryId = entity.getCountryId();
		if (countryId != null) {
			stmt.bindLong(2, countryId);
		}

		Long province_id = entity.getProvince_id();
		if (province_id != null) {
			stmt.bindLong(3, province_id);
		}

		String province_name = entity.getProvince_name();
		if (province_name != null) {
			stmt.bindString(4, province_name);
		}
		// has_citys is always bound because its column is NOT NULL; true is stored as 1 and false
		// as 0.
		stmt.bindLong(5, entity.getHas_citys() ? 1L : 0L);
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, ProvinceNewBean entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long countryId = entity.getCountryId();
		if (countryId != null) {
			stmt.bindLong(2, countryId);
		}

		Long province_id = entity.getProvince_id();
		if (province_id != null) {
			stmt.bindLong(3, province_id);
		}

		String province_name = entity.getProvince_name();
		if (province_name != null) {
			stmt.bindString(4, province_name);
		}
		stmt.bindLong(5, entity.getHas_citys() ? 1L : 0L);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public ProvinceNewBean readEntity(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the row, so column n is read at offset +
		// n; the flag comes back as true for any nonzero value.
		ProvinceNewBean entity = new ProvinceNewBean( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // countryId
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // province_id
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // province_name
				cursor.getShort(offset + 4) != 0 // has_citys
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, ProvinceNewBean entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setCountryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setProvince_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setProvince_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setHas_citys(cursor.getShort(offset + 4) != 0);
	}

	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(ProvinceNewBean entity, long rowId) {
		// Writes the SQLite row id back so the entity holds the key it was inserted under.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(ProvinceNewBean entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(ProvinceNewBean entity) {
		// Unlike getKey, this dereferences entity directly, so it needs a non-null argument.
		return entity.getId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Internal query to resolve the "province" to-many relationship of
	 * CountryNewBean.
	 */
	public List<ProvinceNewBean> _queryCountryNewBean_Province(Long countryId) {
		// The query is built once under the DAO's lock and cached. forCurrentThread then gives
		// each thread its own instance, so setting parameter 0 to the country id on one thread
		// does not affect another.
		synchronized (this) {
			if (countryNewBean_ProvinceQuery == null) {
				QueryBuilder<ProvinceNewBean> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.CountryId.eq(null));
				countryNewBean_ProvinceQuery = queryBuilder.build();
			}
		}
		Query<ProvinceNewBean> query = countryNewBean_ProvinceQuery.forCurrentThread();
		query.setParameter(0, countryId);
		return query.list();
	}

}
