// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here: a
// tracker that keeps its fields (property id, screen name, user id) and sends its hits nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    /**
     * Carried by every later hit until it is replaced.
     */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    /**
     * There is no Analytics service here, so the hit goes nowhere.
     */
    public void send(Map<String, String> params) {
    }
}
