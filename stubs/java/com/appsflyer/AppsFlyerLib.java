// Stand-in for the AppsFlyer SDK (com.appsflyer), which no registry serves here: it takes the
// tracking calls and sends nothing anywhere. The one thing callers read back, the AppsFlyer UID, is
// made once per install and kept in SharedPreferences.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String PREFS_NAME = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The uninstall measurement goes through push messages, which the stand-in never sends.
     */
    public void enableUninstallTracking(String senderId) {
    }

    /**
     * Makes sure the install has its UID; there is no session to report.
     */
    public void startTracking(Application application, String devKey) {
        getAppsFlyerUID(application);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void unregisterConversionListener() {
        conversionListener = null;
    }

    /**
     * The id of this install: "&lt;first use in ms&gt;-&lt;random number&gt;", the same on every call
     * until the app's data is cleared.
     */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void sendDeepLinkData(Activity activity) {
    }

    public void sendPushNotificationData(Activity activity) {
    }
}
