/*
 * Keeps one process-wide set of Analytics trackers, created on first request per target and
 * cached. initialize stores the singleton and getInstance hands it out. getTracker builds the APP
 * tracker from the app_tracker XML config and then overwrites its tracking id with the release or
 * debug id, depending on AppConfig.debugEnabled.
 */
package com.talvara.googleanalytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of Analytics trackers. initialize must run exactly once before
 * getInstance; both throw IllegalStateException when called out of that order.
 */
public final class AnalyticsTrackers {

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum Target {
        APP,
    }

    /**
     * Written only by initialize. Both static accessors lock on the class, so reads and the single
     * write never interleave.
     */
    private static AnalyticsTrackers sInstance;

    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return sInstance;
    }

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    /**
     * Don't instantiate directly - use {@link #getInstance()} instead.
     */
    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the singleton does not hold on to whichever
        // Activity or Service called initialize.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking for the same target at once cannot both create and
     * cache a tracker; whoever enters second finds the cached one.
     */
    public synchronized Tracker getTracker(Target trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t;
            switch (trackerId) {
                case APP:

                    // The XML config supplies the tracker settings, but the "&tid" set below
                    // replaces any tracking id that config carries.
                    t = (GoogleAnalytics.getInstance(this.mContext)).newTracker(R.xml.app_tracker);
                    String gaId = mContext.getString(R.string.google_analytics_id_release);
                    Logger.debug("AnalyticsTrackers>>>AppConfig.isTestEnvironment:" + AppConfig.debugEnabled);
                    if (AppConfig.debugEnabled) {
                        gaId = mContext.getString(R.string.google_analytics_id_debug);
                    }
                    Logger.debug("AnalyticsTrackers>>>gaId:" + gaId);
                    t.set("&tid", gaId);
                    Logger.debug("AnalyticsTrackers>>>&tid:" + t.get("&tid"));
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + trackerId);
            }

            // Cached, so the debug/release choice is made once per process; changing
            // AppConfig.debugEnabled later does not affect this tracker.
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
}
