/*
 * Shows a short toast over an activity. The call can come from any thread, because the toast is
 * posted to the UI thread. A null or finishing activity, or a null message, is skipped. start does
 * the same as showMessage.
 */
package app.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short status message over an activity, such as "searching subtitles". Nothing is shown
 * when there is no live activity.
 */
public abstract class ActivityLauncher {
    public static void showMessage(Activity activity, String message) {
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        // runOnUiThread runs the toast at once on the UI thread and posts it from any other
        // thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    public static void start(Activity activity, String message) {
        showMessage(activity, message);
    }
}
