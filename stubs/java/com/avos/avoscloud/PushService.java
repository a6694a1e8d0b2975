// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: the push
// service settings. No push connection is made, so nothing arrives to use them.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

    public static void setAutoWakeUp(boolean autoWakeUp) {
    }

    public static void setDefaultChannelId(Context context, String channelId) {
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
    }
}
