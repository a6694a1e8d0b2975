/*
 * Turns an incoming push broadcast into a notification. The JSON payload in the
 * com.avos.avoscloud.Data extra supplies the title, alert text, url, af and message_id, which go
 * to a new NotificationHelper. Any failure is logged and the broadcast is dropped.
 */
package com.talvara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvatec.library.logger.Logger;

import org.json.JSONObject;

public class CustomAVBroadcastReceiver extends BroadcastReceiver {

    private NotificationHelper notificationHelper;

    @Override
    public void onReceive(Context context, Intent intentSource) {
        Logger.debug("CustomAVBroadcastReceiver>>>Get Broadcat");
        if (intentSource == null) {
            return;
        }
        try {
            Logger.debug("CustomAVBroadcastReceiver>>>Get Broadcat" + intentSource.getAction());
            // Missing extras or missing data make this throw, which lands in the catch below.
            JSONObject json = new JSONObject(intentSource.getExtras().getString("com.avos.avoscloud.Data"));
            Logger.debug("CustomAVBroadcastReceiver>>>Data:" + json);
            String title = json.optString("title");
            // getString makes alert required, while the other fields fall back to empty strings
            // through optString.
            String text = json.getString("alert");
            String url = json.optString("url");
            String af = json.optString("af");
            String message_id = json.optString("message_id");
            notificationHelper = new NotificationHelper(context);
            notificationHelper.showNotification(title, text, url, af, message_id);

        } catch (Exception e) {
            Logger.error("CustomAVBroadcastReceiver", "CustomAVBroadcastReceiver>>>Push message json exception: " + e.getMessage());
        }
    }
}
