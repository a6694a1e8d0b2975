package com.talvara.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the server's times. The server sends Unix times in seconds, as numbers or as text.
 */
public class DateTimeUtil {

    /**
     * Day format the server uses for dates it stores, e.g. the birthday "1990-05-21". Western
     * digits whatever the language, so the server can read it back.
     */
    public static final SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * e.g. 1556712000 gives "05-01 12:00" in UTC.
     */
    public static String formatMonthDayTime(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * Same as formatMonthDayTime for a time given as text. Text that is not a number is returned
     * as it is, null as "".
     */
    public static String formatMonthDayTimeFromText(String seconds) {
        Long value = parseSeconds(seconds);
        return value != null ? formatMonthDayTime(value) : textOf(seconds);
    }

    /**
     * The day of a time given as text, e.g. "1556712000" gives "2019-05-01" in UTC. Text that is
     * not a number is returned as it is, null as "".
     */
    public static String formatDateFromText(String seconds) {
        Long value = parseSeconds(seconds);
        return value != null ? new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(value * 1000L)) : textOf(seconds);
    }

    /**
     * How long ago the time was, e.g. "5 minutes ago", "2 days ago"; a time of 0 or less (no time)
     * gives "".
     */
    public static String getRelativeTime(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * getRelativeTime for a time given as text; text that is not a number gives "".
     */
    public static String getRelativeTimeFromText(String seconds) {
        Long value = parseSeconds(seconds);
        return value != null ? getRelativeTime(value) : "";
    }

    /**
     * Seconds as a clock time "HH:mm:ss" in UTC. Serves both a Unix time (1556712000 gives
     * "12:00:00") and a span under a day (3725 gives "01:02:05"); a longer span wraps at 24 hours.
     */
    public static String formatHms(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }

    private static Long parseSeconds(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String textOf(String text) {
        return text != null ? text : "";
    }
}
