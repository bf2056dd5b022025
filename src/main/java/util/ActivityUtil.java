/*
 * configure edits the activity's window flags and decor view so the content extends under a
 * transparent status bar.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up for detail screens opened over the preview.
 */
public abstract class ActivityUtil {

    /**
     * Transparent status bar with the content laid out behind it, like the preview it opens from.
     */
    public static void configure(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag would keep the transparent color set below from taking effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Required for setStatusBarColor to apply, since the window then paints the bar background
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        View decorView = window.getDecorView();
        // OR-ing keeps flags already set on the decor view. LAYOUT_FULLSCREEN puts content under
        // the bar, and LAYOUT_STABLE keeps the insets steady.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
