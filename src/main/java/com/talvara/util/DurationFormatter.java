package com.talvara.util;

import java.util.Locale;

/**
 * Countdown text.
 */
public class DurationFormatter {

    /**
     * Milliseconds as hours, minutes and seconds, each at least two digits, rounded down to the
     * second: 3725999 gives "01:02:05", 360000000 gives "100:00:00". Negative spans give
     * "00:00:00".
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000L);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
