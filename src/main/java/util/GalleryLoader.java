/*
 * formatDate builds a new SimpleDateFormat on each call, so no formatter is shared between
 * threads. The date is rendered in the default time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text formatting for the gallery's detail screens.
 */
public abstract class GalleryLoader {

    /**
     * Formats a time in milliseconds with the given pattern in the default locale.
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
