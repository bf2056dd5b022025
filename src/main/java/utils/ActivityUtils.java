/*
 * Starts an activity from any Context, adding the new-task flag when that context is not an
 * Activity.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starting activities from any context.
 */
public abstract class ActivityUtils {
    /**
     * A context that is not an activity gets FLAG_ACTIVITY_NEW_TASK, which startActivity needs
     * there.
     */
    public static void launch(Context context, Intent intent) {
        // The flag is added to the caller's own intent, so it stays on that intent after the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
