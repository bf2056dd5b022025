/*
 * Toggles the light-status-bar bit and pads a view below the status bar for the full-screen
 * preview.
 */
package common;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import util.ScreenUtil;

/**
 * Status bar helpers for the full-screen preview.
 */
public abstract class StatusBarUtil {

    /**
     * Dark status bar icons for a light background, light icons otherwise (API 23 and later).
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Only the light bit changes; every other visibility flag of the decor view is kept.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Adds the status bar height to the view's top padding; a null view is ignored.
     */
    public static void addStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        // Adds to the current padding, so each call pushes the content down by another bar height;
        // call it once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtil.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
