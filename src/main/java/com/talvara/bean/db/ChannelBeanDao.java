/*
 * Maps ChannelBean objects to the CHANNEL_BEAN SQLite table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues methods write an entity's six fields into a
 * statement, and the readEntity methods turn a cursor row back into an object. Column order is
 * fixed by Properties and must match both the one-based bind indexes and the zero-based cursor
 * offsets. After an insert, updateKeyAfterInsert copies the generated row id into the entity, and
 * getKey and hasKey then report it.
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
 * DAO for table "CHANNEL_BEAN".
 * ChannelBean has no all-fields constructor, so readEntity fills a new instance through its
 * setters.
*/
public class ChannelBeanDao extends AbstractDao<ChannelBean, Long> {

    public static final String TABLENAME = "CHANNEL_BEAN";

    /**
     * Properties of entity ChannelBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's zero-based ordinal, matching the cursor
         * offsets in readEntity. Only Id is marked as the primary key, and it is stored in the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cha_id = new Property(1, String.class, "cha_id", false, "CHA_ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }


    public ChannelBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, a second createTable call does nothing when the table already
        // exists. Without it, SQLite raises an error because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. Leaving _id unbound on
        // insert lets SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHA_ID\" TEXT," + // 1: cha_id
                "\"CODE\" TEXT," + // 2: code
                "\"NAME\" TEXT," + // 3: name
                "\"TYPE\" TEXT," + // 4: type
                "\"CONTENT\" TEXT);"); // 5: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelBean entity) {
        // A null field is skipped rather than bound, so this clear is what makes such a column
        // NULL. Without it, a value left from an earlier entity on the same statement would stay
        // in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so column ordinal 0 binds at position 1 and content at
            // position 6.
            stmt.bindLong(1, id);
        }
 
        String cha_id = entity.getCha_id();
        if (cha_id != null) {
            stmt.bindString(2, cha_id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelBean entity) {
        // Binds exactly as the DatabaseStatement version does, for the platform statement type.
        // When a column is added or moved, both methods must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cha_id = entity.getCha_id();
        if (cha_id != null) {
            stmt.bindString(2, cha_id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. The key is read
        // from that first column, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChannelBean readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument readEntity, so a new object and a reused one are filled
        // by the same column reads.
        ChannelBean entity = new ChannelBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChannelBean entity, int offset) {
        // Each column is checked with isNull first, so a NULL comes back as a null field rather
        // than 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCha_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChannelBean entity, long rowId) {
        // rowId is the value SQLite assigned to _id. Storing it in the entity lets hasKey and
        // getKey report the key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChannelBean entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChannelBean entity) {
        // Unlike getKey, this has no null check: a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
