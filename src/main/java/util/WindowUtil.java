/*
 * Lets full-screen activities lay their content into the display cutout along the short edges.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window set-up of full-screen screens (splash, video player, video cutter).
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /** Lets the window draw into the display cutout on the short edges (Android 9 and up). */
    public static void setup(Activity activity) {
        // The cutout mode field exists only from API 28 (P), so older versions skip it and keep
        // the default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Writing the changed attributes back is what applies them to the window.
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Does exactly what setup does.
     */
    public static void init(Activity activity) {
        setup(activity);
    }
}
