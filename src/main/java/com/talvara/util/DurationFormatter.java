package com.talvara.util;

/**
 * Countdown text.
 */
public class DurationFormatter {

    /**
     * Milliseconds as "HH:mm:ss", rounded down to the second: 3725999 gives "01:02:05".
     */
    public static String formatDuration(long millis) {
        return DateTimeUtil.formatHms(millis / 1000L);
    }
}
