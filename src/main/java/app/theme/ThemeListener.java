/*
 * Listener contract for theme changes whose two default methods chain, so an implementer overrides
 * only the level it needs, and an untouched listener does nothing.
 */
package app.theme;

import theme.ThemeColors2;

/**
 * Told by the ThemeManager when the app theme changes. Screens override onThemeChanged, pages
 * override updateBackground; the manager calls onThemeChanged, which by default goes on to
 * updateBackground.
 */
public interface ThemeListener {

    default void onThemeChanged(ThemeColors2 theme) {
        updateBackground(theme);
    }

    default void updateBackground(ThemeColors2 theme) {
    }
}
