package app.common;

import android.util.Log;

/**
 * Turns throwables into text for logs.
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /** The full stack trace with causes; "" for null. */
    public static String getStackTrace(Throwable throwable) {
        return throwable == null ? "" : Log.getStackTraceString(throwable);
    }

    public static String stackTrace(Throwable throwable) {
        return getStackTrace(throwable);
    }
}
