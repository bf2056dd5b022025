/*
 * Holds process-wide debug flags and logging helpers that check them. The run-time flag debug, not
 * the compile-time DEBUG, decides whether the info and warning helpers write anything. logError
 * and logException ignore both flags. Messages and throwables pass through String.valueOf, so a
 * null message is logged as the text null instead of failing.
 */
package common;

import android.util.Log;

/**
 * Build-wide debug switches and the log helpers that honour them. Debug and info lines are
 * written only while debug is on; errors and exceptions are always written.
 */
public final class AppConfig {

    /** Compile-time debug switch for code that is left out of release builds. */
    public static final boolean DEBUG = false;

    /** Run-time debug switch; the application sets it at start. */
    public static boolean debug = false;

    /** Verbose logging of the download engine. */
    public static boolean logEnabled = false;

    /** Debug toasts of the download engine (server checks, retries). */
    public static boolean showToast = false;

    /**
     * Tag used by the one-argument log.
     */
    private static final String DEFAULT_TAG = "AppConfig";

    private AppConfig() {
    }

    public static void log(String message) {
        log(DEFAULT_TAG, message);
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, Throwable e) {
        if (debug) {
            Log.i(tag, String.valueOf(e), e);
        }
    }

    public static void logWarning(String tag, String message) {
        if (debug) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /**
     * Delegates to logError, so it is written even with debug off.
     */
    public static void logException(String tag, Throwable e) {
        logError(tag, e);
    }
}
