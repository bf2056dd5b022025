/*
 * Hands out the date pattern used in file names; the US locale keeps the digits Western whatever
 * the user's language.
 */
package app.helper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats used in file names.
 */
public abstract class DateHelper {

    /**
     * A new format each call (SimpleDateFormat is not thread-safe), e.g. "20240131_154502".
     */
    public static SimpleDateFormat getFileNameFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }
}
