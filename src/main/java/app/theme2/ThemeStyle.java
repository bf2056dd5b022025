/*
 * Describes one theme: the integer mode marks it light (-1) or dark (-15526890), and setBaseColor
 * derives the accent and tint from the base color and mode. Most color getters pick between two
 * fixed values by isLightMode, while the accent and the background, panel and dialog drawables go
 * by isDark, so a mode that is neither gets the non-light colors with the light drawables.
 * Equality covers only mode and base color, which ThemeManager.setTheme relies on to skip
 * reapplying an equal theme.
 */
package app.theme2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import common.AppContext;
import app.compat.DrawableLoader;
import app.dialog.ThemeDrawables;
import app.skin.BaseTheme;

public class ThemeStyle extends BaseTheme {
    private int baseColor;
    private int accentColor;
    private int mode;
    private int tintColor;
    private boolean customized;

    @Override
    public int getAccentColor() {
        // Dark themes always report the fixed accent, whatever setBaseColor stored.
        return isDark() ? -13721857 : this.accentColor;
    }

    public int getResolvedAccentColor() {
        // With a base color of -1 the accent is used, otherwise the base class's theme color.
        return isBaseLight() ? this.getAccentColor() : getThemeColor();
    }

    public int getIconColor() {
        return isLightMode() ? -10461088 : -4210492;
    }

    @Override
    public int getSubtitleColor() {
        return isLightMode() ? -9079435 : -7105645;
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getDividerColor() {
        return isLightMode() ? -14934496 : -4802890;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Both branches pass the application context; only the drawable id depends on isDark.
        return DrawableLoader.getDrawable(
                isDark() ? AppContext.getInstance().getContext().getApplicationContext() : AppContext.getInstance().getContext()
                        .getApplicationContext(),
                isDark() ? ThemeDrawables.backgroundDark
                        : ThemeDrawables.backgroundLight);
    }

    @Override
    public Drawable getPanelDrawable() {
        return DrawableLoader.getDrawable(
                isDark() ? AppContext.getInstance().getContext().getApplicationContext() : AppContext.getInstance().getContext()
                        .getApplicationContext(),
                isDark() ? ThemeDrawables.panelDark
                        : ThemeDrawables.panelLight);
    }

    public Drawable getDialogDrawable() {
        return DrawableLoader.getDrawable(
                isDark() ? AppContext.getInstance().getContext().getApplicationContext() : AppContext.getInstance().getContext()
                        .getApplicationContext(),
                isDark() ? ThemeDrawables.dialogDark
                        : ThemeDrawables.dialogLight);
    }

    @Override
    public Drawable getModeDrawable() {
        // The mode value is drawn directly as the color.
        return new ColorDrawable(getMode());
    }

    public boolean isCustomized() {
        return customized;
    }

    public Drawable getBaseColorDrawable() {
        return new ColorDrawable(getBaseColor());
    }

    @Override
    public boolean isBaseLight() {
        return ThemeManager.isWhite(baseColor);
    }

    @Override
    public boolean isLightMode() {
        return mode == -1;
    }

    @Override
    public boolean isDark() {
        return mode == -15526890;
    }

    @Override
    public boolean isLight() {
        return isLightMode();
    }

    public int getPlaceholderColor() {
        // ThemeManager.getDefaultColor ignores its argument, so every style gets the same color.
        return ThemeManager.getDefaultColor(baseColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance never equals a ThemeStyle.
        if (o == null || getClass() != o.getClass()) return false;
        ThemeStyle other = (ThemeStyle) o;
        if (mode != other.mode) return false;
        // Accent, tint and customized are left out, so styles differing only there count as equal.
        return this.baseColor == other.baseColor;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, keeping the hash consistent with it.
        return 31 * mode + baseColor;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getBaseColor() {
        return baseColor;
    }

    /**
     * Call setMode first, because isDark here reads the current mode, as ThemeManager's
     * getDarkTheme does; for example mode -1 with base 100 gives accent and tint 100, while base
     * -1 or a dark mode gives -13721857.
     */
    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        this.accentColor = this.isBaseLight() || this.isDark() ? -13721857 : this.baseColor;
        this.tintColor = this.accentColor;
    }

    public int getPrimaryTextColor() {
        return isLightMode() ? -16777216 : -592138;
    }

    public int getTextColorSecondary() {
        return isLightMode() ? -14013910 : -1;
    }

    public int getTextColorHint() {
        return isLightMode() ? -302713612 : -16777216;
    }

    public int getSecondaryColor() {
        return isLightMode() ? -1 : 449629388;
    }

    public int getShadowColor() {
        return isLightMode() ? 218103808 : 352321535;
    }

    public int getRippleColor() {
        return isLightMode() ? 1291845632 : 1728053247;
    }

    public int getStatusBarColor() {
        return isLightMode() ? -1842205 : -16777216;
    }

    public int getNavBarColor() {
        return isLightMode() ? -5855318 : -13421773;
    }

    public int getCardBackgroundColor() {
        return isLightMode() ? -9408400 : -10131864;
    }

    public int getSeparatorColor() {
        return isLightMode() ? -855310 : -13421773;
    }
}
