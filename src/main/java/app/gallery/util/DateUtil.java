/*
 * Caches three formatters, each built lazily inside a synchronized method. The class lock guards
 * both the creation and the use of the cached dateFormat and timeFormat, because DateFormat
 * instances keep mutable state. reset nulls all three, so the next call rebuilds them from the
 * current locale and settings. The pattern-based methods build a fresh SimpleDateFormat on each
 * call and take no lock. formatDuration is plain arithmetic on the millisecond count.
 */
package app.gallery.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.AppContext;

/**
 * Formats dates, times and durations for display. The locale's date and time formats are cached
 * until reset, which the app calls when the locale or configuration changes.
 */
public final class DateUtil {

    private static DateFormat dateFormat;
    private static DateFormat timeFormat;
    private static DateFormat nameFormat;

    private DateUtil() {
    }

    /** Drops the cached formats so the next call follows the current locale and 12/24 h setting. */
    public static synchronized void reset() {
        dateFormat = null;
        timeFormat = null;
        nameFormat = null;
    }

    /** The date in the locale's medium form, e.g. "Mar 5, 2024". */
    public static synchronized String formatDate(long time) {
        if (dateFormat == null) {
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        }
        return dateFormat.format(new Date(time));
    }

    /** The time of day as the user's 12/24 h setting asks, e.g. "14:05" or "2:05 PM". */
    public static synchronized String formatTime(long time) {
        if (timeFormat == null) {
            Context context = AppContext.getInstance().getContext();
            // When AppContext holds no context, this falls back to the locale's SHORT time style,
            // which ignores the user's 12/24 h choice until reset is called and a context is
            // present.
            timeFormat = context != null ? android.text.format.DateFormat.getTimeFormat(context)
                    : DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        }
        return timeFormat.format(new Date(time));
    }

    /**
     * The pattern is applied with the default locale, so month and day names follow the device
     * language. An invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDateWithPattern(long time, String pattern) {
        return format(time, pattern);
    }

    /** "yyyy-MM-dd HH:mm:ss", the format of draft names. */
    public static synchronized DateFormat getDateFormat() {
        // Callers get this shared instance itself, so a change to its pattern or time zone is seen
        // by every later caller until reset drops it.
        if (nameFormat == null) {
            nameFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        return nameFormat;
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour up; negative counts as 0. */
    public static String formatDuration(long durationMs) {
        // Worked example: 3,725,000 ms is 3725 s, which gives 1 hour, 2 minutes, 5 seconds and the
        // text "1:02:05". 65,000 ms gives "1:05". A part second is dropped, not rounded, so 999 ms
        // shows "0:00".
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits. In the short form minutes stay unpadded, so 9 minutes
            // 5 seconds reads "9:05". Minutes never reach 60 there, because a full hour moves to
            // the longer form.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
