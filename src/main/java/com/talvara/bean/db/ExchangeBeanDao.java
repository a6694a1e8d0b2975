/*
 * Maps ExchangeBean to the EXCHANGE_BEAN table, whose columns come in the fixed order id, code,
 * symbol, rate, exponent. The Properties ordinals, the CREATE TABLE text, the 1-based bind indexes
 * and the 0-based cursor offsets all follow that order, so a column change has to be made in each
 * of them. On insert, bindValues fills the statement, then updateKeyAfterInsert copies the new row
 * id back into the bean. Reads go through readEntity, either into a new bean or into an existing
 * one.
 */
package com.talvara.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "EXCHANGE_BEAN".
*/
public class ExchangeBeanDao extends AbstractDao<ExchangeBean, Long> {

    public static final String TABLENAME = "EXCHANGE_BEAN";

    /**
     * Properties of entity ExchangeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and matches the cursor position readEntity
         * uses; Id maps to the "_id" primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Symbol = new Property(2, String.class, "symbol", false, "SYMBOL");
        /**
         * Rate and exponent are primitives in the bean, so their columns are NOT NULL and are
         * always bound.
         */
        public final static Property Rate = new Property(3, double.class, "rate", false, "RATE");
        public final static Property Exponent = new Property(4, int.class, "exponent", false, "EXPONENT");
    }


    public ExchangeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ExchangeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"EXCHANGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"SYMBOL\" TEXT," + // 2: symbol
                "\"RATE\" REAL NOT NULL ," + // 3: rate
                "\"EXPONENT\" INTEGER NOT NULL );"); // 4: exponent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXCHANGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExchangeBean entity) {
        // A reused statement keeps its old bindings; clearing them stops a null field from taking
        // the previous bean's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id stays unbound (NULL), so SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        // Null strings are left unbound and stored as NULL.
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(3, symbol);
        }
        // Indexes 4 and 5 are RATE and EXPONENT; they are bound unconditionally because the fields
        // cannot be null.
        stmt.bindDouble(4, entity.getRate());
        stmt.bindLong(5, entity.getExponent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExchangeBean entity) {
        // Same binding for the platform statement type; it must stay in step with the overload
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String symbol = entity.getSymbol();
        if (symbol != null) {
            stmt.bindString(3, symbol);
        }
        stmt.bindDouble(4, entity.getRate());
        stmt.bindLong(5, entity.getExponent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExchangeBean readEntity(Cursor cursor, int offset) {
        // The arguments must follow the five-argument ExchangeBean constructor. With offset 3, for
        // example, the rate is read from cursor column 6.
        ExchangeBean entity = new ExchangeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // symbol
            cursor.getDouble(offset + 3), // rate
            cursor.getInt(offset + 4) // exponent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExchangeBean entity, int offset) {
        // Overwrites every field of an existing bean in place, using the same column offsets as
        // the constructor read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSymbol(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRate(cursor.getDouble(offset + 3));
        entity.setExponent(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExchangeBean entity, long rowId) {
        // The first insert into an empty table returns row id 1, and the bean's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExchangeBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExchangeBean entity) {
        // A bean without an id counts as having no key, as before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write new keys back into beans through
        // updateKeyAfterInsert.
        return true;
    }
    
}
