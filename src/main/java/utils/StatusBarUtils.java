/*
 * Sets or clears the light-status-bar flag of an activity's window and keeps its other system UI
 * flags.
 */
package utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar appearance.
 */
public abstract class StatusBarUtils {
    /**
     * light true draws dark status bar icons for a light background (API 23+); false light icons.
     */
    public static void setStatusBarLight(Activity activity, boolean light) {
        // The light flag exists only from API 23, and an activity without a window yet is left
        // unchanged.
        if (Build.VERSION.SDK_INT < 23 || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only this bit is cleared, so the other visibility flags stay as they were.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
