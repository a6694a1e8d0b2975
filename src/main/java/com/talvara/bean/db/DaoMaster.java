/*
 * Ties the eleven entity tables of this package into one greenDAO schema. The static create and
 * drop helpers call each DAO's table method in the same fixed order. The constructor registers
 * each DAO class so the inherited daoConfigMap holds a config for it, and newSession hands that
 * map to a DaoSession. OpenHelper builds every table when a database file is first created, and
 * leaves upgrades to its subclasses.
 */
package com.talvara.bean.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to the open helper; raising it makes the helper run
     * onUpgrade on databases created with a lower number.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each CREATE TABLE fails if the table is already there; true lets
        // the call run against an existing database.
        CartGoodsBeanDao.createTable(db, ifNotExists);
        ChannelBeanDao.createTable(db, ifNotExists);
        CountryBeanDao.createTable(db, ifNotExists);
        CountryNewBeanDao.createTable(db, ifNotExists);
        ExchangeBeanDao.createTable(db, ifNotExists);
        LookedProductBeanDao.createTable(db, ifNotExists);
        ProvinceBeanDao.createTable(db, ifNotExists);
        ProvinceNewBeanDao.createTable(db, ifNotExists);
        PushBeanDao.createTable(db, ifNotExists);
        RecentViewsBeanDao.createTable(db, ifNotExists);
        SearchHistoryBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false a missing table raises an SQL error; true makes the drop tolerate
        // it.
        CartGoodsBeanDao.dropTable(db, ifExists);
        ChannelBeanDao.dropTable(db, ifExists);
        CountryBeanDao.dropTable(db, ifExists);
        CountryNewBeanDao.dropTable(db, ifExists);
        ExchangeBeanDao.dropTable(db, ifExists);
        LookedProductBeanDao.dropTable(db, ifExists);
        ProvinceBeanDao.dropTable(db, ifExists);
        ProvinceNewBeanDao.dropTable(db, ifExists);
        PushBeanDao.dropTable(db, ifExists);
        RecentViewsBeanDao.dropTable(db, ifExists);
        SearchHistoryBeanDao.dropTable(db, ifExists);
    }

    /**
     * DaoSession looks up each of these classes in daoConfigMap, so a DAO not registered here
     * gives a null config and a NullPointerException when a session is built.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CartGoodsBeanDao.class);
        registerDaoClass(ChannelBeanDao.class);
        registerDaoClass(CountryBeanDao.class);
        registerDaoClass(CountryNewBeanDao.class);
        registerDaoClass(ExchangeBeanDao.class);
        registerDaoClass(LookedProductBeanDao.class);
        registerDaoClass(ProvinceBeanDao.class);
        registerDaoClass(ProvinceNewBeanDao.class);
        registerDaoClass(PushBeanDao.class);
        registerDaoClass(RecentViewsBeanDao.class);
        registerDaoClass(SearchHistoryBeanDao.class);
    }

    /**
     * Session scope caches loaded entities per session, so loading the same key twice in one
     * session returns the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets callers pick another scope, for example None to skip the cache and build a fresh object
     * on each load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     * subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate only runs for a new database, where none of the
            // tables can exist yet.
            createAllTables(db, false);
        }
    }

}
