package com.fenvatec.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.greendao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application: the static access to the running instance and its context that
 * the library's utilities use, the database the DAO helpers run on, and the stack of open
 * activities that exitApp and restartTo finish.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * The greenDAO master of the app's database.
     */
    public abstract AbstractDaoMaster getDatabase();

    public AbstractDaoMaster getDaoMaster() {
        return getDatabase();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getAppInstance() {
        return instance;
    }

    /**
     * The application context, or null before the application is created.
     */
    public static Context getContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * Finishes every open activity.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Finishes every open activity and starts the given one in a new task.
     */
    public void restartTo(Class<? extends Activity> activityClass) {
        exitApp();
        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
