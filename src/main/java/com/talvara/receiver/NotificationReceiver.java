/*
 * Handles the tap broadcast built by NotificationHelper. When a network is available, it copies
 * the URI, af and message_id onto an activity intent and starts the app. If isAppProcessAlive
 * reports the app's process as foreground or visible, MainActivity opens directly; otherwise the
 * package's launch intent is used. Without an available network the tap does nothing.
 */
package com.talvara.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.fenvatec.library.logger.Logger;
import com.talvara.view.activity.MainActivity;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String tag = "NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(tag, "app 跳转>>>>>");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // An offline tap is dropped and nothing is retried.
        if (network != null && network.isAvailable()) {
            Uri uri = intent.getData();
            String af = intent.getStringExtra("af");
            String message_id = intent.getStringExtra("message_id");
            Logger.info(tag, "app 跳转>>>>uri:" + uri);
            if (isAppProcessAlive(context)) {
                Logger.info(tag, "the app process is Alive");
                Intent appIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appIntent.setData(uri);
                appIntent.putExtra("af", af);
                appIntent.putExtra("message_id", message_id);
                // Both branches put identical extras, so the started activity sees the same data
                // whichever path ran.
                appIntent.putExtra("actionTypeAppsflyer", "openFromAppsflyer");
                context.startActivity(appIntent);
            } else {
                Logger.info(tag, "the app process is dead");
                // A cold start goes through the package's launcher entry, and RESET_TASK_IF_NEEDED
                // lets the system reset an existing task when bringing it forward.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.talvara");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.setData(uri);
                launchIntent.putExtra("af", af);
                launchIntent.putExtra("message_id", message_id);
                launchIntent.putExtra("actionTypeAppsflyer", "openFromAppsflyer");
                context.startActivity(launchIntent);
            }
        }
    }

    /**
     * 方法描述：判断某一应用程序是否运行
     *
     * @param context application context
     * @return true 表示正在运行，false 表示没有运行
     */
    public static boolean isAppProcessAlive(Context context) {
        // Matches on process name, which equals the package name only for the main process; other
        // processes of the app are not counted.
        String packageName = "com.talvara";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        boolean alive = false;
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
                if (appProcess.processName.equals(packageName)) {
                    // A process that exists but sits in the background counts as not alive, so
                    // only a foreground or visible app takes the MainActivity branch.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        alive = true;
                    }
                }
            }
        }
        return alive;
    }
}
