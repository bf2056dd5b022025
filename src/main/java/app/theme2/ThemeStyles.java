package app.theme2;

/**
 * Makes the app's two theme styles; the registered theme provider (see
 * {@link ThemeManager#getThemeStyles()}) is one.
 */
public interface ThemeStyles {
    /** The day (light) style. */
    ThemeStyle getLightStyle();

    /** The night (dark) style. */
    ThemeStyle getDarkStyle();
}
