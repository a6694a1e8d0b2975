/*
 * Stores PushBean entities in the PUSH_BEAN SQLite table for greenDAO: a numeric _id key plus six
 * TEXT columns for user id, email, order messages, promotions, and creation and update times.
 * bindValues copies entity fields into insert and update statements, readKey and both readEntity
 * methods read them back from a cursor, and updateKeyAfterInsert records the generated key. Column
 * positions in Properties, CREATE TABLE, the bind indexes and the cursor offsets must stay
 * aligned; for example, email is property 2, bind index 3 and cursor offset + 2.
 */
package com.talvara.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

@SuppressWarnings("unused")
public class PushBeanDao extends AbstractDao<PushBean, Long> {

	public static final String TABLENAME = "PUSH_BEAN";

	/**
	 * Properties for entity "PushBean". Can be used for QueryBuilder and for
	 * referencing column names.
	 */
	public static class Properties {
		/**
		 * Every column except _id is a String here, so the date-time fields are kept as text
		 * exactly as the entity holds them, not as SQLite numbers.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
		public final static Property OrderMessages = new Property(3, String.class, "orderMessages", false, "ORDER_MESSAGES");
		public final static Property Promotions = new Property(4, String.class, "promotions", false, "PROMOTIONS");
		public final static Property CreateDateTime = new Property(5, String.class, "createDateTime", false, "CREATE_DATE_TIME");
		public final static Property UpdateDateTime = new Property(6, String.class, "updateDateTime", false, "UPDATE_DATE_TIME");
	}

	public PushBeanDao(DaoConfig config) {
		super(config);
	}

	public PushBeanDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// ifNotExists toggles IF NOT EXISTS, so schema setup can run again on a database that
		// already has the table.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"PUSH_BEAN\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"USER_ID\" TEXT," + // 1: userId
				"\"EMAIL\" TEXT," + // 2: email
				"\"ORDER_MESSAGES\" TEXT," + // 3: orderMessages
				"\"PROMOTIONS\" TEXT," + // 4: promotions
				"\"CREATE_DATE_TIME\" TEXT," + // 5: createDateTime
				"\"UPDATE_DATE_TIME\" TEXT);"); // 6: updateDateTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// With ifExists true, SQLite does not treat a missing table as an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_BEAN\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, PushBean entity) {
		// Bindings from the previous entity are cleared so that a null field here is written as
		// SQL NULL rather than a stale value; a null id leaves _id to AUTOINCREMENT.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(2, userId);
		}

		String email = entity.getEmail();
		if (email != null) {
			stmt.bindString(3, email);
		}

		String orderMessages = entity.getOrderMessages();
		if (orderMessages != null) {
			stmt.bindString(4, orderMessages);
		}

		String promotions = entity.getPromotions();
		if (promotions != null) {
			stmt.bindString(5, promotions);
		}

		String createDateTime = entity.getCreateDateTime();
		if (createDateTime != null) {
			stmt.bindString(6, createDateTime);
		}

		String updateDateTime = entity.getUpdateDateTime();
		if (updateDateTime != null) {
			stmt.bindString(7, updateDateTime);
		}
	}

	/**
	 * Same column mapping as the DatabaseStatement overload, for the raw Android statement type;
	 * the two must be edited together.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, PushBean entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(2, userId);
		}

		String email = entity.getEmail();
		if (email != null) {
			stmt.bindString(3, email);
		}

		String orderMessages = entity.getOrderMessages();
		if (orderMessages != null) {
			stmt.bindString(4, orderMessages);
		}

		String promotions = entity.getPromotions();
		if (promotions != null) {
			stmt.bindString(5, promotions);
		}

		String createDateTime = entity.getCreateDateTime();
		if (createDateTime != null) {
			stmt.bindString(6, createDateTime);
		}

		String updateDateTime = entity.getUpdateDateTime();
		if (updateDateTime != null) {
			stmt.bindString(7, updateDateTime);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is column 0 of this entity's slice of the row; a NULL there yields null rather
		// than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public PushBean readEntity(Cursor cursor, int offset) {
		// Each TEXT column is checked for NULL first, so missing values come back as null,
		// matching the slots bindValues left unbound.
		PushBean entity = new PushBean( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderMessages
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // promotions
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createDateTime
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // updateDateTime
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PushBean entity, int offset) {
		// Refills an existing entity in place, in the same column order as the constructor form.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setOrderMessages(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setPromotions(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setCreateDateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setUpdateDateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
	}

	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(PushBean entity, long rowId) {
		// Copies the row id chosen by SQLite into the entity, so a later update or delete of the
		// same object finds its row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(PushBean entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(PushBean entity) {
		// Requires a non-null entity; getKey above is the variant that accepts null.
		return entity.getId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
