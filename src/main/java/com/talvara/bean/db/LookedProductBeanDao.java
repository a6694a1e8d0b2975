/*
 * Maps LookedProductBean to the LOOKED_PRODUCT_BEAN table: an id column followed by six TEXT
 * columns in a fixed order. The Properties ordinals, the CREATE TABLE text, the 1-based bind
 * indexes and the 0-based cursor offsets all share that order, so adding or moving a column means
 * changing each of them together. On insert, bindValues fills the statement and
 * updateKeyAfterInsert copies the new row id into the bean. Reads build a new bean or refresh an
 * existing one from a cursor, starting at a given offset.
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
 * DAO for table "LOOKED_PRODUCT_BEAN".
*/
public class LookedProductBeanDao extends AbstractDao<LookedProductBean, Long> {

    public static final String TABLENAME = "LOOKED_PRODUCT_BEAN";

    /**
     * Properties of entity LookedProductBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position that readEntity reads at offset plus this number.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Its column is plain TEXT; CREATE TABLE sets no unique constraint on it, so the table
         * itself accepts repeated values.
         */
        public final static Property Goods_id = new Property(1, String.class, "goods_id", false, "GOODS_ID");
        public final static Property Goods_title = new Property(2, String.class, "goods_title", false, "GOODS_TITLE");
        public final static Property Goods_price = new Property(3, String.class, "goods_price", false, "GOODS_PRICE");
        public final static Property Goods_thumb = new Property(4, String.class, "goods_thumb", false, "GOODS_THUMB");
        public final static Property Wid = new Property(5, String.class, "wid", false, "WID");
        public final static Property Cat_name = new Property(6, String.class, "cat_name", false, "CAT_NAME");
    }


    public LookedProductBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LookedProductBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable, so the bean can be stored with any of its fields
        // unset.
        db.execSQL("CREATE TABLE " + constraint + "\"LOOKED_PRODUCT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GOODS_ID\" TEXT," + // 1: goods_id
                "\"GOODS_TITLE\" TEXT," + // 2: goods_title
                "\"GOODS_PRICE\" TEXT," + // 3: goods_price
                "\"GOODS_THUMB\" TEXT," + // 4: goods_thumb
                "\"WID\" TEXT," + // 5: wid
                "\"CAT_NAME\" TEXT);"); // 6: cat_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOOKED_PRODUCT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LookedProductBean entity) {
        // Clearing first stops a null field from keeping the value bound for the previous bean on
        // a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unset id stays unbound (NULL), so SQLite assigns the next id.
            stmt.bindLong(1, id);
        }
 
        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            // Each string is bound only when non-null and is otherwise stored as NULL; indexes 2
            // to 7 follow the column order.
            stmt.bindString(2, goods_id);
        }
 
        String goods_title = entity.getGoods_title();
        if (goods_title != null) {
            stmt.bindString(3, goods_title);
        }
 
        String goods_price = entity.getGoods_price();
        if (goods_price != null) {
            stmt.bindString(4, goods_price);
        }
 
        String goods_thumb = entity.getGoods_thumb();
        if (goods_thumb != null) {
            stmt.bindString(5, goods_thumb);
        }
 
        String wid = entity.getWid();
        if (wid != null) {
            stmt.bindString(6, wid);
        }
 
        String cat_name = entity.getCat_name();
        if (cat_name != null) {
            stmt.bindString(7, cat_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LookedProductBean entity) {
        // Same binding for the platform statement type; it must match the overload above index for
        // index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindString(2, goods_id);
        }
 
        String goods_title = entity.getGoods_title();
        if (goods_title != null) {
            stmt.bindString(3, goods_title);
        }
 
        String goods_price = entity.getGoods_price();
        if (goods_price != null) {
            stmt.bindString(4, goods_price);
        }
 
        String goods_thumb = entity.getGoods_thumb();
        if (goods_thumb != null) {
            stmt.bindString(5, goods_thumb);
        }
 
        String wid = entity.getWid();
        if (wid != null) {
            stmt.bindString(6, wid);
        }
 
        String cat_name = entity.getCat_name();
        if (cat_name != null) {
            stmt.bindString(7, cat_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LookedProductBean readEntity(Cursor cursor, int offset) {
        // Argument order must match the seven-argument LookedProductBean constructor; with offset
        // 0, goods_id comes from column 1 and cat_name from column 6.
        LookedProductBean entity = new LookedProductBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // goods_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goods_title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goods_price
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goods_thumb
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // cat_name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LookedProductBean entity, int offset) {
        // Refreshes an existing bean in place, using the same offsets as the constructor read
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoods_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoods_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoods_price(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoods_thumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCat_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LookedProductBean entity, long rowId) {
        // The first insert into an empty table returns row id 1, and the bean's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LookedProductBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LookedProductBean entity) {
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
