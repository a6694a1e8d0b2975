/*
 * Sends named events with their values to AppsFlyer through one shared helper, logging each key
 * and value first, and passes an activity to AppsFlyer's push-notification data call.
 */
package com.talvara.util;

import android.app.Activity;
import android.content.Context;

import com.fenvatec.library.logger.Logger;

import java.util.Map;

public class AppsFlyerHelper {

    private static volatile AppsFlyerHelper instance;

    /**
     * Lazy creation by double-checked locking; the volatile field makes the published instance
     * visible to all threads.
     */
    public static AppsFlyerHelper getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerHelper.class) {
                if (instance == null) {
                    instance = new AppsFlyerHelper();
                }
            }
        }
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        try {
            // A null map skips the logging loop but is still passed to trackEvent.
            if (eventValues != null) {
                for (String key : eventValues.keySet()) {
                    Logger.debug("AppsFlyer_4.8.18", "appsflyer_trackEvent,eventName:" + eventName + ",key:" + key + ",value:" + eventValues.get(key));
                }
            }
            com.appsflyer.AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
        } catch (Exception e) {
            // Any error from the SDK call is only printed, so event tracking never throws to the
            // caller.
            e.printStackTrace();
        }
    }

    public static void startTracking(Activity activity) {
        // Passes the activity to sendPushNotificationData and does nothing else.
        com.appsflyer.AppsFlyerLib.getInstance().sendPushNotificationData(activity);
    }

    public static class ParamKeys{
        /**
         * Key string for the content type in an eventValues map.
         */
        public static String CONTENT_TYPE = "af_content_type";
    }
}
