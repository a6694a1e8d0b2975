/*
 * getDatabase lazily builds a database in memory, creates the NOTE table and wraps it in
 * NoteDaoMaster. The master registers the NoteDao class, and each new session clones its config
 * and registers a NoteDao instance under Note.class, so the entity class leads to that DAO.
 * NoteDao maps a Note to two columns by position, _id first and TEXT second, for cursor reads and
 * statement bindings alike.
 */
package com.fenvatec.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The library's tests run in this application: a BaseApplication whose database holds one table of notes.
 */
public class TestApplication extends BaseApplication {

    private AbstractDaoMaster daoMaster;

    @Override
    public AbstractDaoMaster getDatabase() {
        // Built on the first call and kept, so the table is created once per application instance
        // and later calls share the same rows.
        if (daoMaster == null) {
            // Passing null to SQLiteDatabase.create opens an in-memory database, so nothing
            // outlives it.
            Database db = new StandardDatabase(SQLiteDatabase.create(null));
            db.execSQL("CREATE TABLE NOTE (_id INTEGER PRIMARY KEY AUTOINCREMENT, TEXT TEXT)");
            daoMaster = new NoteDaoMaster(db);
        }
        return daoMaster;
    }

    public static class Note {
        public Long id;
        public String text;

        public Note(Long id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    static class NoteDaoMaster extends AbstractDaoMaster {
        NoteDaoMaster(Database db) {
            // Schema version 1; registerDaoClass builds the DaoConfig that newSession later
            // clones.
            super(db, 1);
            registerDaoClass(NoteDao.class);
        }

        @Override
        public AbstractDaoSession newSession() {
            return newSession(IdentityScopeType.None);
        }

        @Override
        public AbstractDaoSession newSession(IdentityScopeType type) {
            // Cloning gives each session its own identity scope without changing the master's
            // shared config.
            DaoConfig config = daoConfigMap.get(NoteDao.class).clone();
            config.initIdentityScope(type);
            return new NoteDaoSession(db, config);
        }
    }

    static class NoteDaoSession extends AbstractDaoSession {
        NoteDaoSession(Database db, DaoConfig config) {
            super(db);
            registerDao(Note.class, new NoteDao(config, this));
        }
    }

    public static class NoteDao extends AbstractDao<Note, Long> {
        public static final String TABLENAME = "NOTE";

        public static class Properties {
            /**
             * The ordinals match the column order used by readEntity's offsets and by the bind
             * indices, which are ordinal + 1.
             */
            public static final Property Id = new Property(0, Long.class, "id", true, "_id");
            public static final Property Text = new Property(1, String.class, "text", false, "TEXT");
        }

        NoteDao(DaoConfig config, AbstractDaoSession session) {
            super(config, session);
        }

        @Override
        protected Note readEntity(Cursor cursor, int offset) {
            // offset is where this entity's columns begin in the cursor: _id at offset, TEXT at
            // offset + 1.
            return new Note(cursor.isNull(offset) ? null : cursor.getLong(offset), cursor.getString(offset + 1));
        }

        @Override
        protected Long readKey(Cursor cursor, int offset) {
            return cursor.isNull(offset) ? null : cursor.getLong(offset);
        }

        @Override
        protected void readEntity(Cursor cursor, Note entity, int offset) {
            entity.id = readKey(cursor, offset);
            entity.text = cursor.getString(offset + 1);
        }

        @Override
        protected void bindValues(DatabaseStatement stmt, Note entity) {
            // Clearing first means a null id leaves parameter 1 unbound, so it is NULL and
            // AUTOINCREMENT assigns the key instead of a value left from an earlier bind.
            stmt.clearBindings();
            if (entity.id != null) {
                stmt.bindLong(1, entity.id);
            }
            stmt.bindString(2, entity.text);
        }

        @Override
        protected void bindValues(SQLiteStatement stmt, Note entity) {
            stmt.clearBindings();
            if (entity.id != null) {
                stmt.bindLong(1, entity.id);
            }
            stmt.bindString(2, entity.text);
        }

        @Override
        protected Long updateKeyAfterInsert(Note entity, long rowId) {
            // The row id of the insert is written back into the entity, which is why a caller's
            // Note has its id set after inserting.
            entity.id = rowId;
            return rowId;
        }

        @Override
        protected Long getKey(Note entity) {
            return entity == null ? null : entity.id;
        }

        @Override
        protected boolean hasKey(Note entity) {
            return entity.id != null;
        }

        @Override
        protected boolean isEntityUpdateable() {
            return true;
        }
    }
}
