/*
 * Makes an activity draw its content under a transparent status bar and leaves the navigation bar
 * as it is.
 */
package utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up for the dark full-screen lists of the player: the content is laid out behind a
 * transparent status bar.
 */
public abstract class WindowUtils {
    public static void applyWindowFlags(Activity activity) {
        Window window = activity.getWindow();
        // A missing window ends the call with nothing changed.
        if (window == null) {
            return;
        }
        // Translucent status has to be cleared and bar backgrounds enabled, or the transparent
        // colour set at the end would not take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The existing flags are kept; LAYOUT_STABLE keeps the insets fixed as the bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
