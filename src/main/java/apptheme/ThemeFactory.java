/*
 * Provides both theme styles by passing each request to ThemeManager's getLightTheme or
 * getDarkTheme, under two pairs of names. The constructor also registers the new instance as the
 * SkinManager's provider.
 */
package apptheme;

import app.skin.SkinManager;
import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;
import app.theme2.ThemeStyles;

/**
 * The app's theme provider: makes the day (light) and night (dark) themes.
 */
public class ThemeFactory extends ThemeManager implements ThemeStyles {

    public ThemeFactory() {
        SkinManager.getInstance().setProvider(this);
    }

    public ThemeStyle getDayTheme() {
        return getLightTheme();
    }

    public ThemeStyle getNightTheme() {
        return getDarkTheme();
    }

    @Override
    public ThemeStyle getLightStyle() {
        return getLightTheme();
    }

    @Override
    public ThemeStyle getDarkStyle() {
        return getDarkTheme();
    }
}
