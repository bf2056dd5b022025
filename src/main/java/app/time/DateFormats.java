/*
 * Hands out a fresh SimpleDateFormat for timestamped file names. Locale.US keeps the digits plain
 * ASCII whatever the device language.
 */
package app.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of saved files. A new format object is returned each time (SimpleDateFormat is
 * not thread-safe and saves run on worker threads).
 */
public class DateFormats {

    /** yyyyMMdd_HHmmss, as in IMG_20240101_120000. */
    public static SimpleDateFormat getFileNameFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }
}
