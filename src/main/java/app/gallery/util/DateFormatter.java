/*
 * Turns millisecond times into locale texts through Android's DateUtils, which needs the context
 * kept at construction. It also turns EXIF date strings back into Date objects with strict
 * SimpleDateFormat parsing. The three formatting methods differ only in the DateUtils flags they
 * pass. Both public parse methods funnel into the private static parse, which returns null instead
 * of throwing.
 */
package app.gallery.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the gallery (section titles, group and search keys) and parsing of EXIF date
 * strings.
 */
public class DateFormatter {

    /** EXIF DateTime, e.g. "2024:03:05 14:05:09". */
    private static final String EXIF_PATTERN = "yyyy:MM:dd HH:mm:ss";
    /** Longer EXIF variants: with milliseconds, or with a zone offset. */
    private static final String[] EXIF_LONG_PATTERNS = {"yyyy:MM:dd HH:mm:ss.SSS", "yyyy:MM:dd HH:mm:ssXXX"};

    private final Context context;

    public DateFormatter(Context context) {
        this.context = context;
    }

    /** "yyyy-MM-dd HH:mm", the date text of drafts. */
    public static DateFormat getFormat() {
        // A new SimpleDateFormat is built on every call, so each caller gets its own instance and
        // never shares one with another thread.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    /** Day title of a section, e.g. "Mar 5, 2024" (the year left out for this year). */
    public String formatShortDate(long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /** Key of the day, e.g. "March 5, 2024"; equal for all times of one day. */
    public String formatGroupDate(long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /** Key of the month, e.g. "March 2024"; equal for all days of one month. */
    public String formatSearchDate(long time) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }

    /** An EXIF DateTime string as a date, or null when it does not parse. */
    public Date parse(String text) {
        return parse(text, EXIF_PATTERN);
    }

    /** A longer EXIF date string (with milliseconds or zone), or null when it does not parse. */
    public Date parseLongFormat(String text) {
        // Patterns are tried in array order and the first one that parses wins. A zone string such
        // as "2024:03:05 14:05:09+02:00" fails the milliseconds pattern at the '+' and is then
        // read by the XXX pattern.
        for (String pattern : EXIF_LONG_PATTERNS) {
            Date date = parse(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Locale.US keeps digits and field parsing the same whatever the device locale is.
            // With lenient off, out-of-range fields such as month 13 or second 61 fail instead of
            // rolling over into the next unit.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            // DateFormat.parse(String) needs only a leading match, so trailing text is ignored.
            // For example, "2024:03:05 14:05:09.123" also parses under the plain EXIF pattern and
            // loses its milliseconds. Only ParseException is turned into null.
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
