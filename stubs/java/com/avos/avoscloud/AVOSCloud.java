// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: takes the
// set-up calls and connects to nothing.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static void setGcmOpen(boolean open) {
    }

    public static void useAVCloudUS() {
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }

    /**
     * There is no server to reach, so set-up succeeds at once and the callback hears of it with no
     * error, on the calling thread.
     */
    public static void initialize(Context context, String applicationId, String clientKey, AVCallback callback) {
        if (callback != null) {
            callback.internalDone0(null, null);
        }
    }
}
