// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: this
// device's push installation. It keeps its fields and dates in memory and uploads nothing.
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVInstallation {
    private static AVInstallation current;

    private final String installationId = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, Object> values = new HashMap<String, Object>();
    private Date createdAt;
    private Date updatedAt;

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value last put under the key, or null.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }

    public String getInstallationId() {
        return installationId;
    }

    /**
     * Null until the first save.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Null until the first save; then the time of the latest one.
     */
    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Stamps the save times and tells the callback at once, with no error.
     */
    public void saveInBackground(SaveCallback callback) {
        synchronized (this) {
            updatedAt = new Date();
            if (createdAt == null) {
                createdAt = updatedAt;
            }
        }
        if (callback != null) {
            callback.done(null);
        }
    }
}
