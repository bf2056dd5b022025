/*
 * Only static helpers; format just delegates to formatTime.
 */
package format;

import java.util.Locale;

/**
 * Formats millisecond durations as clock text: "mm:ss" below one hour, "h:mm:ss" from one hour.
 * For example 75000 gives "01:15" and 3725000 gives "1:02:05". Negative values count as 0.
 */
public abstract class TimeFormatter {
    public static String formatTime(long millis) {
        // Integer division drops the leftover milliseconds, so 1999 gives 1 second.
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is; hours are not
            // zero-padded.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String format(long millis) {
        return formatTime(millis);
    }
}
