/*
 * Maps a few abstract inputs from each theme subclass onto the many ThemeColors2 queries. Most
 * derived values rest on three flags: isLightMode picks the text colour; isBaseLight and isDark
 * together pick the theme colour, title colour and status bar style; isDark alone gives the style
 * number. Many methods are plain aliases, so changing getTextColor also changes
 * getTextColorPrimary, getPrimaryColor and getMainColor, and the flag aliases isLight, isDarkTheme
 * and isNightMode follow their sources.
 */
package app.skin;

import res.ImageResources;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.theme2.ThemeManager;
import theme.ThemeColors2;

/**
 * Base of the app themes: a subclass gives the mode, base and accent colors and the drawables,
 * and the other colors are worked out from them here.
 */
public abstract class BaseTheme implements ThemeColors2 {

    /** The mode color, which is also the window background: -1 light, -15526890 dark. */
    public abstract int getMode();

    public abstract int getBaseColor();

    @Override
    public abstract int getAccentColor();

    public abstract int getSubtitleColor();

    @Override
    public abstract boolean isLightMode();

    @Override
    public abstract boolean isDark();

    /** Whether the base color is white. */
    public abstract boolean isBaseLight();

    public abstract Drawable getBackgroundDrawable();

    public abstract Drawable getPanelDrawable();

    public abstract Drawable getModeDrawable();

    public boolean isLight() {
        return isLightMode();
    }

    @Override
    public boolean isDarkTheme() {
        return isDark();
    }

    @Override
    public boolean isNightMode() {
        return isDark();
    }

    @Override
    public int getThemeColor() {
        // Returns the accent colour when the base is white or the theme is dark, and the base
        // colour otherwise. Example: a non-dark theme with a red base returns the red base; the
        // same base in a dark theme returns the accent.
        return isBaseLight() || isDark() ? getAccentColor() : getBaseColor();
    }

    @Override
    public int getBackgroundColor() {
        return getMode();
    }

    @Override
    public int getTextColor() {
        // Depends only on isLightMode, not on the base colour: light mode gives the fixed dark
        // value, every other mode gives -1.
        return isLightMode() ? -14013910 : -1;
    }

    public int getTextColorPrimary() {
        return getTextColor();
    }

    @Override
    public int getSecondaryTextColor() {
        return getSubtitleColor();
    }

    /** Normal (unselected) color of icons and labels. */
    @Override
    public int getPrimaryColor() {
        return getTextColor();
    }

    public int getMainColor() {
        return getPrimaryColor();
    }

    /** Color of unselected tabs next to the selected (accent) one. */
    public int getIndicatorColor() {
        return getSecondaryTextColor();
    }

    /** Toolbar titles sit on the base color: dark text on white, white on any other color. */
    public int getTitleColor() {
        return isBaseLight() ? getTextColor() : -1;
    }

    @Override
    public boolean isLightStatusBar() {
        // True only for a white base on a non-dark theme; a white base in dark mode returns false,
        // and getBarMode follows this value.
        return isBaseLight() && !isDark();
    }

    @Override
    public boolean getBarMode() {
        return isLightStatusBar();
    }

    @Override
    public Drawable getPopupBackground() {
        // Popups reuse the panel drawable, so changing getPanelDrawable changes both.
        return getPanelDrawable();
    }

    @Override
    public int getStyle() {
        // 1 for dark themes and 0 otherwise; no other value is returned.
        return isDark() ? 1 : 0;
    }

    /** Drawable id shown where an image fails to load. */
    public int getErrorImage() {
        return ImageResources.errorImage;
    }

    /** Drawable id shown where there is no image to load. */
    public int getEmptyImage() {
        return ImageResources.loadingImage;
    }
}
