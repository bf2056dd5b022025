/*
 * Colours one window from the current theme. The current theme is cast to ThemeStyle, so the theme
 * manager must hold one. The window background uses its background colour, and both bars use
 * getMode.
 */
package common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;

/**
 * Applies the current theme to a window before its content is set, for screens that color their
 * bars themselves: the window background and the status and navigation bars take the theme's
 * mode color, with dark bar icons on a light theme.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        ThemeStyle style = (ThemeStyle) ThemeManager.getInstance().getCurrentTheme();
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(style.getBackgroundColor()));
        window.setStatusBarColor(style.getMode());
        window.setNavigationBarColor(style.getMode());
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light status and light navigation bits are set together on a light theme and cleared
        // together otherwise; other flags stay as they were.
        int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(style.isLightMode() ? flags | light : flags & ~light);
    }
}
