/*
 * Switches a window to short-edge cutout mode before its views exist. This only happens on API 28
 * and later; older versions keep the default cutout behaviour. The change is made by reading the
 * window's attributes, editing them and writing them back.
 */
package common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Per-screen window set-up shared by every gallery activity before its views are built.
 */
public abstract class ActivityBootstrap {

    /**
     * Lets content laid out behind the status bar also use the display cutout area (API 28 and
     * later), so the bar placeholder and the cutout line up.
     */
    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
