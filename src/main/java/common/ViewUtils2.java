/*
 * Lets a window draw under a transparent status bar, sets the shade of the bar icons, and pads a
 * view so its content clears the bar. applyStatusBar does the first two steps in order: it adds
 * the layout flags, then adjusts the light bit on the same decor view.
 */
package common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import util.ScreenUtil;

/**
 * Status bar helpers for screens drawn under a transparent status bar.
 */
public final class ViewUtils2 {

    private ViewUtils2() {
    }

    /** Dark status bar icons for a light status bar, light icons otherwise. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // Light status bar icons exist from Android 6 (M); before that, the call changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Makes the status bar transparent with the content drawn under it. */
    public static void applyStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Previous flags are kept and the two layout flags added. setLightStatusBar then reads
        // these flags back and changes only the light bit, so this order keeps both changes.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setLightStatusBar(activity, light);
    }

    /** Moves the view's content below the status bar by adding its height to the top padding. */
    public static void applyTopPadding(View view) {
        if (view == null) {
            return;
        }
        int statusBar = ScreenUtil.getStatusBarHeight(view.getContext());
        // Padding is added, not set, so two calls give two bar heights of extra top padding;
        // applyInsets behaves the same.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Same as applyTopPadding: the view keeps its content clear of the status bar. */
    public static void applyInsets(View view) {
        applyTopPadding(view);
    }
}
