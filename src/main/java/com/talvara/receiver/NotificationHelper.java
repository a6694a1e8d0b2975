/*
 * Builds and posts a custom-layout notification whose tap sends a broadcast to
 * NotificationReceiver carrying the push URL and tracking extras. showNotification parses the URL
 * into an Intent and wraps it in a PendingIntent with a fresh request code. postNotification then
 * creates the "default" channel on Android O and later, fills the RemoteViews and posts the
 * notification. Errors while parsing or posting are printed, and that notification is skipped.
 */
package com.talvara.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenvatec.library.util.StringUtil;
import com.talvara.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper {
    /**
     * Shared by all instances so each PendingIntent gets a distinct request code; under
     * FLAG_UPDATE_CURRENT a reused code would overwrite the extras of an earlier pending tap. The
     * seed is the clock time truncated to int.
     */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger((int) System.currentTimeMillis());
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String text, String urlData, String af, String message_id) {
        // Empty text means nothing is shown; an empty title is still allowed.
        if (StringUtil.isEmpty((CharSequence) text)) {
            return;
        }
        try {
            Intent urlIntent;
            // parseUri accepts both plain URIs and intent: URIs carrying extras; a malformed
            // string throws and is caught below.
            urlIntent = Intent.parseUri(urlData, 0);
            if (!StringUtil.isEmpty((CharSequence) af)) {
                urlIntent.putExtra("af", af);
            }

            if (!StringUtil.isEmpty((CharSequence) message_id)) {
                urlIntent.putExtra("message_id", message_id);
            }
            // setClass redirects the parsed intent to NotificationReceiver while keeping its data
            // and extras, so a tap goes through the receiver instead of opening the URI directly.
            urlIntent.setClass(context, NotificationReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, REQUEST_CODE.incrementAndGet(), urlIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            postNotification(context, pendingIntent, title, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postNotification(Context context, PendingIntent pendingIntent, String title, String text) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from O onward; creating one on every post is allowed, and an
        // existing channel with this ID is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("default", "default",
                    NotificationManager.IMPORTANCE_HIGH); //配置通知渠道的属性
            notificationChannel.setDescription("default");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_custom_notification);
        remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        if (!StringUtil.isEmpty((CharSequence) title)) {
            remoteViews.setTextViewText(R.id.title, title);
        }
        final long timestamp = System.currentTimeMillis();
        // The displayed time is formatted separately from timestamp, in 12-hour form with AM/PM.
        remoteViews.setTextViewText(R.id.time, new SimpleDateFormat("hh:mm a",
                Locale.getDefault()).format(new Date()));
        remoteViews.setTextViewText(R.id.text, text);
        Notification notification = notificationBuilder.setContent(remoteViews)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setWhen(timestamp)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setChannelId("default")
                .setSmallIcon(R.mipmap.ic_launcher_notify).build();
        // The ID is the post time truncated to int, so two posts in the same millisecond replace
        // each other.
        notificationManager.notify((int) timestamp, notification);
    }
}
