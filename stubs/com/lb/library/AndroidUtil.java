// Stands in for the maker's com.lb.library.AndroidUtil (utility library not served by any registry).
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and ends activities, and keeps the application context given at start.
 */
public final class AndroidUtil {

    private static Context appContext;
    /** The number the application passes at start; kept as given, not interpreted here. */
    private static int appCode;

    private AndroidUtil() {
    }

    public static void init(Context context, int code) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appCode = code;
    }

    /** Opens the activity class; from a context that is not an activity it opens a new task. */
    public static void start(Context context, Class<? extends Activity> activityClass) {
        Context from = context != null ? context : appContext;
        Intent intent = new Intent(from, activityClass);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** Finishes the activity unless it is already finishing. */
    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
