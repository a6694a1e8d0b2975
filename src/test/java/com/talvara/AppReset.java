package com.talvara;

import com.talvara.bean.db.DaoMaster;
import com.talvara.googleanalytics.AnalyticsTrackers;

import org.greenrobot.greendao.database.Database;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new MyApplication for each test but keeps the app's static singletons, while a
 * phone starts the application once. Tests that run the app call this after each test so that the next
 * MyApplication.onCreate starts as on a phone.
 */
public final class AppReset {

    private AppReset() {
    }

    public static void afterTest() throws Exception {
        Field trackers = AnalyticsTrackers.class.getDeclaredField("sInstance");
        trackers.setAccessible(true);
        trackers.set(null, null);
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The database helper is made once in a JVM and keeps its database: empty it, as a new
        // phone's is.
        Database database = MyApplication.getInstance().getDaoMaster().getDatabase();
        DaoMaster.dropAllTables(database, true);
        DaoMaster.createAllTables(database, true);
    }
}
