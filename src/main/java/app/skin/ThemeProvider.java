/*
 * Implemented by the app and stored in SkinManager, whose getAppliedTheme falls back to getTheme.
 */
package app.skin;

import theme.ThemeColors2;

/**
 * Source of the current theme, and the place a newly chosen theme is applied.
 */
public interface ThemeProvider {

    void apply(ThemeColors2 theme);

    ThemeColors2 getTheme();
}
