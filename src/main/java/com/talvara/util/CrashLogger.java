package com.talvara.util;

import android.content.Context;
import android.os.Build;

import com.fenvatec.library.util.DeviceUtil;
import com.fenvatec.library.util.PreferenceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the report of an uncaught exception in the preferences, under CRASH_LOG_KEY, so it can
 * be read at the next start. Only the last crash is kept.
 */
public class CrashLogger {

    public static final String CRASH_LOG_KEY = "crash_log";

    /**
     * Writes the report at once: the time, the app and device, then the stack trace.
     */
    public CrashLogger(Context context, Throwable ex) {
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        ex.printStackTrace(writer);
        writer.flush();

        StringBuilder report = new StringBuilder();
        report.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
        report.append("package: ").append(context.getPackageName()).append('\n');
        report.append("app version: ").append(DeviceUtil.getAppVersion()).append('\n');
        report.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        report.append(trace);

        PreferenceUtil.putString(CRASH_LOG_KEY, report.toString());
    }
}
