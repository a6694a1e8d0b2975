// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here:
// the entry point that makes trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * A new tracker each call. The tracker configuration resource is not read; callers set the
     * property id with Tracker.set("&tid", ...).
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
