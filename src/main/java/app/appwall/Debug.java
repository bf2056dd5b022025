/*
 * A static-only helper that writes throwables to the Android error log.
 */
package app.appwall;

import android.util.Log;

import common.AppConfig;

/**
 * Debug logging of the gift wall; on exactly when the app's run-time debug switch is on.
 */
public final class Debug {

    private Debug() {
    }

    public static boolean isEnabled() {
        return AppConfig.debug;
    }

    public static void log(String tag, Throwable e) {
        if (isEnabled()) {
            // String.valueOf turns a null throwable into the text "null" instead of failing.
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
