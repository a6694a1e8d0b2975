/*
 * Opens the local greenDAO database file through one shared helper, and on any schema version
 * change, up or down, drops all tables and recreates them empty.
 */
package com.talvara.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvatec.library.logger.Logger;
import com.talvara.MyApplication;
import com.talvara.bean.db.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class AppOpenHelper extends DaoMaster.OpenHelper {

    static final class OpenHelperHolder {
        /**
         * The holder idiom builds this on the first getInstance call, so the application instance
         * must already exist by then.
         */
        static final AppOpenHelper INSTANCE = new AppOpenHelper(MyApplication.getInstance(), "local_TalvaRa.db");
    }

    public static AppOpenHelper getInstance() {
        return OpenHelperHolder.INSTANCE;
    }

    public AppOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.info("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Every locally stored row is discarded. true makes the drop skip tables that do not
        // exist.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // wrap turns the platform SQLiteDatabase into the greenDAO Database type that
        // dropAllTables takes.
        DaoMaster.dropAllTables(wrap(db), true);
        onCreate(db);
    }
}
