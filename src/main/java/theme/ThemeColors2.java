/*
 * Read-only view of one theme's colors, popup drawable and light/dark flags. Screens, dialogs and
 * popups style themselves through it without knowing which theme is active. The several boolean
 * queries let each caller ask the form of the light/dark question it needs.
 */
package theme;

import android.graphics.drawable.Drawable;

/**
 * The colors and drawables of one app theme, as screens, dialogs and popups read them.
 */
public interface ThemeColors2 extends Theme {

    /** Color of selected items, buttons and progress. */
    int getAccentColor();

    /** The theme's own color: the base color, or the accent on a white or dark base. */
    int getThemeColor();

    int getBackgroundColor();

    int getPrimaryColor();

    int getPrimaryTextColor();

    int getSecondaryColor();

    int getTextColor();

    int getSecondaryTextColor();

    Drawable getPopupBackground();

    /** Whether the status bar gets dark icons (a light bar). */
    boolean getBarMode();

    boolean isLightStatusBar();

    boolean isLightMode();

    boolean isDark();

    boolean isDarkTheme();

    boolean isNightMode();

    /** 1 for a dark theme, 0 for a light one, for screens styled outside the app. */
    int getStyle();
}
