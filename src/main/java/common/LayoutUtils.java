/*
 * Two steps for screens drawn edge to edge. applyStatusBar lets the window draw behind a
 * transparent status bar. fitStatusBar sizes a placeholder view to the bar so the content after it
 * is not covered. The bar height comes from ScreenUtil.
 */
package common;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import util.ScreenUtil;

/**
 * Layout helpers for screens drawn behind a transparent status bar.
 */
public abstract class LayoutUtils {

    /**
     * Gives the status-bar placeholder view the status bar's height, so content below it starts
     * under the bar.
     */
    public static void fitStatusBar(View statusContainer) {
        ViewGroup.LayoutParams params = statusContainer.getLayoutParams();
        int height = ScreenUtil.getStatusBarHeight(statusContainer.getContext());
        // A view not yet in a layout has no params; in that case only a minimum height can be set,
        // which the parent applies once the view is added.
        if (params != null) {
            params.height = height;
            statusContainer.setLayoutParams(params);
        } else {
            statusContainer.setMinimumHeight(height);
        }
    }

    /**
     * Makes the status bar transparent with the content drawn behind it, and its icons dark when
     * lightStatusBar is true (API 23 and later).
     */
    public static void applyStatusBar(Activity activity, boolean lightStatusBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        View decorView = window.getDecorView();
        // Existing flags are kept and the two layout flags added, so content extends under the bar
        // while insets stay stable as bars show or hide.
        int flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 23) {
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clearing the bit matters when it was set earlier; without this, a dark bar would
                // keep dark icons.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(flags);
    }
}
