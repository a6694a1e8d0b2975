/*
 * Maps CartGoodsBean objects to rows of the CART_GOODS_BEAN SQLite table, supplying the hooks that
 * greenDAO's AbstractDao calls on insert, update and load. createTable and dropTable manage the
 * schema. bindValues writes the entity's 22 fields into statement parameters 1 to 22, and
 * readEntity reads them back from cursor columns offset+0 to offset+21 in the same order. The
 * Properties ordinals, the CREATE TABLE column list, the bind indices and the cursor offsets all
 * address columns by position, so they must stay aligned. After an insert, updateKeyAfterInsert
 * writes the generated row id back into the entity.
 */
package com.talvara.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CART_GOODS_BEAN".
*/
public class CartGoodsBeanDao extends AbstractDao<CartGoodsBean, Long> {

    /**
     * The same name is also written out literally inside createTable and dropTable, so renaming it
     * here alone would leave those statements on the old table.
     */
    public static final String TABLENAME = "CART_GOODS_BEAN";

    /**
     * Properties of entity CartGoodsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its zero-based column position, which is the
         * cursor index readEntity uses; bindValues uses that position plus one. Only Id passes
         * true for primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cart_id = new Property(1, String.class, "cart_id", false, "CART_ID");
        public final static Property Goods_attr = new Property(2, String.class, "goods_attr", false, "GOODS_ATTR");
        public final static Property Goods_id = new Property(3, String.class, "goods_id", false, "GOODS_ID");
        public final static Property Goods_name = new Property(4, String.class, "goods_name", false, "GOODS_NAME");
        public final static Property Goods_number = new Property(5, String.class, "goods_number", false, "GOODS_NUMBER");
        public final static Property Goods_price = new Property(6, String.class, "goods_price", false, "GOODS_PRICE");
        public final static Property Goods_thumb = new Property(7, String.class, "goods_thumb", false, "GOODS_THUMB");
        /**
         * The five int-typed properties (Is_collect, Flag, Is_checked, IsH5Product, IsOnSale,
         * Goods_stock) hold primitive values, so their columns are NOT NULL and are always bound;
         * all String properties map to nullable TEXT columns.
         */
        public final static Property Is_collect = new Property(8, int.class, "is_collect", false, "IS_COLLECT");
        public final static Property Market_price = new Property(9, String.class, "market_price", false, "MARKET_PRICE");
        public final static Property Modify = new Property(10, String.class, "modify", false, "MODIFY");
        public final static Property Store = new Property(11, String.class, "store", false, "STORE");
        public final static Property User_id = new Property(12, String.class, "user_id", false, "USER_ID");
        public final static Property Warehouse_code = new Property(13, String.class, "warehouse_code", false, "WAREHOUSE_CODE");
        public final static Property Warehouse_name = new Property(14, String.class, "warehouse_name", false, "WAREHOUSE_NAME");
        public final static Property Wid = new Property(15, String.class, "wid", false, "WID");
        public final static Property Goods_sn = new Property(16, String.class, "goods_sn", false, "GOODS_SN");
        public final static Property Flag = new Property(17, int.class, "flag", false, "FLAG");
        public final static Property Is_checked = new Property(18, int.class, "is_checked", false, "IS_CHECKED");
        public final static Property IsH5Product = new Property(19, int.class, "isH5Product", false, "IS_H5_PRODUCT");
        public final static Property IsOnSale = new Property(20, int.class, "isOnSale", false, "IS_ON_SALE");
        public final static Property Goods_stock = new Property(21, int.class, "goods_stock", false, "GOODS_STOCK");
    }


    public CartGoodsBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession up to AbstractDao; the single-argument constructor above
     * creates the DAO without a session.
     */
    public CartGoodsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a NULL id makes SQLite
        // assign a new row id that is not reused after deletes. Only the int columns carry NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CART_GOODS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CART_ID\" TEXT," + // 1: cart_id
                "\"GOODS_ATTR\" TEXT," + // 2: goods_attr
                "\"GOODS_ID\" TEXT," + // 3: goods_id
                "\"GOODS_NAME\" TEXT," + // 4: goods_name
                "\"GOODS_NUMBER\" TEXT," + // 5: goods_number
                "\"GOODS_PRICE\" TEXT," + // 6: goods_price
                "\"GOODS_THUMB\" TEXT," + // 7: goods_thumb
                "\"IS_COLLECT\" INTEGER NOT NULL ," + // 8: is_collect
                "\"MARKET_PRICE\" TEXT," + // 9: market_price
                "\"MODIFY\" TEXT," + // 10: modify
                "\"STORE\" TEXT," + // 11: store
                "\"USER_ID\" TEXT," + // 12: user_id
                "\"WAREHOUSE_CODE\" TEXT," + // 13: warehouse_code
                "\"WAREHOUSE_NAME\" TEXT," + // 14: warehouse_name
                "\"WID\" TEXT," + // 15: wid
                "\"GOODS_SN\" TEXT," + // 16: goods_sn
                "\"FLAG\" INTEGER NOT NULL ," + // 17: flag
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 18: is_checked
                "\"IS_H5_PRODUCT\" INTEGER NOT NULL ," + // 19: isH5Product
                "\"IS_ON_SALE\" INTEGER NOT NULL ," + // 20: isOnSale
                "\"GOODS_STOCK\" INTEGER NOT NULL );"); // 21: goods_stock
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present raises an SQL error instead of
        // being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CART_GOODS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CartGoodsBean entity) {
        // A compiled statement can be reused for many entities and keeps its previous bindings.
        // Clearing first resets every parameter to NULL, so a null field here does not inherit the
        // previous entity's value.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL and SQLite assigns the key; updateKeyAfterInsert
        // then copies it into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable String is bound only when non-null; otherwise its parameter keeps the NULL
        // set by clearBindings, and readEntity turns that NULL back into null.
        String cart_id = entity.getCart_id();
        if (cart_id != null) {
            stmt.bindString(2, cart_id);
        }
 
        String goods_attr = entity.getGoods_attr();
        if (goods_attr != null) {
            stmt.bindString(3, goods_attr);
        }
 
        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindString(4, goods_id);
        }
 
        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(5, goods_name);
        }
 
        String goods_number = entity.getGoods_number();
        if (goods_number != null) {
            stmt.bindString(6, goods_number);
        }
 
        String goods_price = entity.getGoods_price();
        if (goods_price != null) {
            stmt.bindString(7, goods_price);
        }
 
        String goods_thumb = entity.getGoods_thumb();
        if (goods_thumb != null) {
            stmt.bindString(8, goods_thumb);
        }
        // Primitive int fields are bound without a null check by widening to long; for example,
        // is_collect 1 is stored as the integer 1 in IS_COLLECT.
        stmt.bindLong(9, entity.getIs_collect());
 
        String market_price = entity.getMarket_price();
        if (market_price != null) {
            stmt.bindString(10, market_price);
        }
 
        String modify = entity.getModify();
        if (modify != null) {
            stmt.bindString(11, modify);
        }
 
        String store = entity.getStore();
        if (store != null) {
            stmt.bindString(12, store);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(13, user_id);
        }
 
        String warehouse_code = entity.getWarehouse_code();
        if (warehouse_code != null) {
            stmt.bindString(14, warehouse_code);
        }
 
        String warehouse_name = entity.getWarehouse_name();
        if (warehouse_name != null) {
            stmt.bindString(15, warehouse_name);
        }
 
        String wid = entity.getWid();
        if (wid != null) {
            stmt.bindString(16, wid);
        }
 
        String goods_sn = entity.getGoods_sn();
        if (goods_sn != null) {
            stmt.bindString(17, goods_sn);
        }
        // Bind parameters are 1-based while cursor columns are 0-based: parameters 18 to 22 fill
        // columns 17 to 21 (FLAG, IS_CHECKED, IS_H5_PRODUCT, IS_ON_SALE, GOODS_STOCK).
        stmt.bindLong(18, entity.getFlag());
        stmt.bindLong(19, entity.getIs_checked());
        stmt.bindLong(20, entity.getIsH5Product());
        stmt.bindLong(21, entity.getIsOnSale());
        stmt.bindLong(22, entity.getGoods_stock());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CartGoodsBean entity) {
        // Performs the same binding as the DatabaseStatement overload, but on Android's
        // SQLiteStatement. Both overloads must be edited together, or rows written through the two
        // paths will differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cart_id = entity.getCart_id();
        if (cart_id != null) {
            stmt.bindString(2, cart_id);
        }
 
        String goods_attr = entity.getGoods_attr();
        if (goods_attr != null) {
            stmt.bindString(3, goods_attr);
        }
 
        String goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindString(4, goods_id);
        }
 
        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(5, goods_name);
        }
 
        String goods_number = entity.getGoods_number();
        if (goods_number != null) {
            stmt.bindString(6, goods_number);
        }
 
        String goods_price = entity.getGoods_price();
        if (goods_price != null) {
            stmt.bindString(7, goods_price);
        }
 
        String goods_thumb = entity.getGoods_thumb();
        if (goods_thumb != null) {
            stmt.bindString(8, goods_thumb);
        }
        stmt.bindLong(9, entity.getIs_collect());
 
        String market_price = entity.getMarket_price();
        if (market_price != null) {
            stmt.bindString(10, market_price);
        }
 
        String modify = entity.getModify();
        if (modify != null) {
            stmt.bindString(11, modify);
        }
 
        String store = entity.getStore();
        if (store != null) {
            stmt.bindString(12, store);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(13, user_id);
        }
 
        String warehouse_code = entity.getWarehouse_code();
        if (warehouse_code != null) {
            stmt.bindString(14, warehouse_code);
        }
 
        String warehouse_name = entity.getWarehouse_name();
        if (warehouse_name != null) {
            stmt.bindString(15, warehouse_name);
        }
 
        String wid = entity.getWid();
        if (wid != null) {
            stmt.bindString(16, wid);
        }
 
        String goods_sn = entity.getGoods_sn();
        if (goods_sn != null) {
            stmt.bindString(17, goods_sn);
        }
        stmt.bindLong(18, entity.getFlag());
        stmt.bindLong(19, entity.getIs_checked());
        stmt.bindLong(20, entity.getIsH5Product());
        stmt.bindLong(21, entity.getIsOnSale());
        stmt.bindLong(22, entity.getGoods_stock());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. For a plain query it is
        // 0; if the entity's columns start at column 5 of a wider row, _id is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CartGoodsBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that SQL NULL stays null instead of
        // being read as a number or string. Int columns are read directly because NOT NULL
        // guarantees a value. The argument order must match the parameter order of the
        // CartGoodsBean constructor.
        CartGoodsBean entity = new CartGoodsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cart_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goods_attr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goods_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goods_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goods_number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // goods_price
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // goods_thumb
            cursor.getInt(offset + 8), // is_collect
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // market_price
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // modify
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // store
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // user_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // warehouse_code
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // warehouse_name
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // wid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // goods_sn
            cursor.getInt(offset + 17), // flag
            cursor.getInt(offset + 18), // is_checked
            cursor.getInt(offset + 19), // isH5Product
            cursor.getInt(offset + 20), // isOnSale
            cursor.getInt(offset + 21) // goods_stock
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CartGoodsBean entity, int offset) {
        // Refills an existing entity in place instead of creating a new one. It uses the same
        // offsets and null handling as the constructing readEntity, so a column change must be
        // made in both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCart_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoods_attr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoods_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoods_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoods_number(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGoods_price(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGoods_thumb(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_collect(cursor.getInt(offset + 8));
        entity.setMarket_price(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModify(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStore(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUser_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWarehouse_code(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWarehouse_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGoods_sn(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFlag(cursor.getInt(offset + 17));
        entity.setIs_checked(cursor.getInt(offset + 18));
        entity.setIsH5Product(cursor.getInt(offset + 19));
        entity.setIsOnSale(cursor.getInt(offset + 20));
        entity.setGoods_stock(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CartGoodsBean entity, long rowId) {
        // rowId is the id SQLite assigned during the insert. Storing it makes hasKey return true,
        // so later updates and deletes of this object target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CartGoodsBean entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CartGoodsBean entity) {
        // Reads the id without a null check on entity, so it needs a non-null argument; it returns
        // false while the entity has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for this entity by its key.
        return true;
    }
    
}
