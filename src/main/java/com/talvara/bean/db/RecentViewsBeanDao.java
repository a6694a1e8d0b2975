/*
 * Stores RecentViewsBean entities, one per viewed goods item, in the RECENT_VIEWS_BEAN SQLite
 * table for greenDAO. Besides the numeric _id key there are ten TEXT columns, among them goods id,
 * name, prices, thumbnail, warehouse fields, wid and viewTimes. GOODS_ID carries a UNIQUE
 * constraint, so the table holds at most one row per non-null goods id. bindValues writes an
 * entity into statement slots 1 to 11, readEntity reads cursor offsets 0 to 10,
 * updateKeyAfterInsert stores the generated key back on the entity, and the Properties ordinals
 * tie these numbers together.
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
 * DAO for table "RECENT_VIEWS_BEAN".
 */
@SuppressWarnings("unused")
public class RecentViewsBeanDao extends AbstractDao<RecentViewsBean, Long> {

	public static final String TABLENAME = "RECENT_VIEWS_BEAN";

	/**
	 * Properties for entity "RecentViewsBean". Can be used for QueryBuilder and
	 * for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 10 match the CREATE TABLE column order. Prices and viewTimes are declared
		 * String, so they are stored and compared as text, where for example "9" sorts after "10".
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Goods_attr = new Property(1, String.class, "goods_attr", false, "GOODS_ATTR");
		public final static Property Goods_id = new Property(2, String.class, "goods_id", false, "GOODS_ID");
		public final static Property Goods_name = new Property(3, String.class, "goods_name", false, "GOODS_NAME");
		public final static Property Goods_price = new Property(4, String.class, "goods_price", false, "GOODS_PRICE");
		public final static Property Goods_thumb = new Property(5, String.class, "goods_thumb", false, "GOODS_THUMB");
		public final static Property Market_price = new Property(6, String.class, "market_price", false, "MARKET_PRICE");
		public final static Property Warehouse_code = new Property(7, String.class, "warehouse_code", false, "WAREHOUSE_CODE");
		public final static Property Warehouse_name = new Property(8, String.class, "warehouse_name", false, "WAREHOUSE_NAME");
		public final static Property Wid = new Property(9, String.class, "wid", false, "WID");
		public final static Property ViewTimes = new Property(10, String.class, "viewTimes", false, "VIEW_TIMES");
	}

	public RecentViewsBeanDao(DaoConfig config) {
		super(config);
	}

	public RecentViewsBeanDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// ifNotExists adds IF NOT EXISTS, so setup code can call this on every open without
		// failing when the table is already there.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The UNIQUE on GOODS_ID makes SQLite reject a plain insert whose goods id matches an
		// existing row; several rows with a NULL goods id are still allowed.
		db.execSQL("CREATE TABLE " + constraint + "\"RECENT_VIEWS_BEAN\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"GOODS_ATTR\" TEXT," + // 1: goods_attr
				"\"GOODS_ID\" TEXT UNIQUE ," + // 2: goods_id
				"\"GOODS_NAME\" TEXT," + // 3: goods_name
				"\"GOODS_PRICE\" TEXT," + // 4: goods_price
				"\"GOODS_THUMB\" TEXT," + // 5: goods_thumb
				"\"MARKET_PRICE\" TEXT," + // 6: market_price
				"\"WAREHOUSE_CODE\" TEXT," + // 7: warehouse_code
				"\"WAREHOUSE_NAME\" TEXT," + // 8: warehouse_name
				"\"WID\" TEXT," + // 9: wid
				"\"VIEW_TIMES\" TEXT);"); // 10: viewTimes
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// ifExists adds IF EXISTS, so SQLite treats dropping a missing table as a no-op.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_VIEWS_BEAN\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, RecentViewsBean entity) {
		// The statement object is reused across entities, so old bindings are cleared first. Any
		// null field is then left unbound and stored as SQL NULL, and a null id lets AUTOINCREMENT
		// assign _id.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String goods_attr = entity.getGoods_attr();
		if (goods_attr != null) {
			stmt.bindString(2, goods_attr);
		}

		// goods_id feeds the UNIQUE column, so binding a value already in the table makes a plain
		// insert fail on the constraint.
		String goods_id = entity.getGoods_id();
		if (goods_id != null) {
			stmt.bindString(3, goods_id);
		}

		String goods_name = entity.getGoods_name();
		if (goods_name != null) {
			stmt.bindString(4, goods_name);
		}

		String goods_price = entity.getGoods_price();
		if (goods_price != null) {
			stmt.bindString(5, goods_price);
		}

		String goods_thumb = entity.getGoods_thumb();
		if (goods_thumb != null) {
			stmt.bindString(6, goods_thumb);
		}

		String market_price = entity.getMarket_price();
		if (market_price != null) {
			stmt.bindString(7, market_price);
		}

		String warehouse_code = entity.getWarehouse_code();
		if (warehouse_code != null) {
			stmt.bindString(8, warehouse_code);
		}

		String warehouse_name = entity.getWarehouse_name();
		if (warehouse_name != null) {
			stmt.bindString(9, warehouse_name);
		}

		String wid = entity.getWid();
		if (wid != null) {
			stmt.bindString(10, wid);
		}

		// viewTimes is bound as text like every other field, so whatever string the entity holds
		// is stored unchanged.
		String viewTimes = entity.getViewTimes();
		if (viewTimes != null) {
			stmt.bindString(11, viewTimes);
		}

	}

	/**
	 * Mirrors the DatabaseStatement overload slot for slot, for the raw Android statement; a
	 * column added to one must be added to the other.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, RecentViewsBean entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String goods_attr = entity.getGoods_attr();
		if (goods_attr != null) {
			stmt.bindString(2, goods_attr);
		}

		String goods_id = entity.getGoods_id();
		if (goods_id != null) {
			stmt.bindString(3, goods_id);
		}

		String goods_name = entity.getGoods_name();
		if (goods_name != null) {
			stmt.bindString(4, goods_name);
		}

		String goods_price = entity.getGoods_price();
		if (goods_price != null) {
			stmt.bindString(5, goods_price);
		}

		String goods_thumb = entity.getGoods_thumb();
		if (goods_thumb != null) {
			stmt.bindString(6, goods_thumb);
		}

		String market_price = entity.getMarket_price();
		if (market_price != null) {
			stmt.bindString(7, market_price);
		}

		String warehouse_code = entity.getWarehouse_code();
		if (warehouse_code != null) {
			stmt.bindString(8, warehouse_code);
		}

		String warehouse_name = entity.getWarehouse_name();
		if (warehouse_name != null) {
			stmt.bindString(9, warehouse_name);
		}

		String wid = entity.getWid();
		if (wid != null) {
			stmt.bindString(10, wid);
		}

		String viewTimes = entity.getViewTimes();
		if (viewTimes != null) {
			stmt.bindString(11, viewTimes);
		}

	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads _id from the first column of this entity's range; a NULL key comes back as null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public RecentViewsBean readEntity(Cursor cursor, int offset) {
		// Column n of the entity is at offset + n, so with offset 3 (this entity's columns
		// following three others in the row) goods_id is read from cursor column 5.
		RecentViewsBean entity = new RecentViewsBean( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // goods_attr
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goods_id
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goods_name
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goods_price
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods_thumb
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // market_price
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // warehouse_code
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // warehouse_name
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // wid
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // viewTimes
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, RecentViewsBean entity, int offset) {
		// Updates an existing object field by field in the same order, so callers holding this
		// object see the refreshed values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setGoods_attr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setGoods_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setGoods_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setGoods_price(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setGoods_thumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setMarket_price(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setWarehouse_code(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setWarehouse_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setWid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setViewTimes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
	}

	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(RecentViewsBean entity, long rowId) {
		// Stores the row id SQLite generated so the entity now has its key; the same value is
		// returned to the caller.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(RecentViewsBean entity) {
		// A null entity gives a null key instead of an exception.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(RecentViewsBean entity) {
		// Dereferences entity, so the argument must be non-null; a null id marks an entity without
		// a row key.
		return entity.getId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
