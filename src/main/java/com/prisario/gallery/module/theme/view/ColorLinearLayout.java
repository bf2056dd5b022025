/*
 * Applies one accent-colored background tint to the layout. The tint is set in the constructor, so
 * the layout is colored before it is shown, and it is reapplied on attach, on each theme change
 * while attached, and when the flag is switched. Registration with ThemeManager follows attach and
 * detach.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import app.theme.ThemeListener;
import app.theme2.ThemeManager;
import theme.ThemeColors2;

/**
 * A LinearLayout (such as a dialog button) whose background is tinted with the theme's accent
 * color, following theme changes, unless the theme color is turned off.
 */
public class ColorLinearLayout extends LinearLayout implements ThemeListener {
    private boolean themeColorEnabled = true;

    public ColorLinearLayout(Context context) {
        this(context, null);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No ThemeStyle cast is made here, so any current theme that has an accent color works.
        applyColor();
    }

    public void setThemeColorEnabled(boolean enabled) {
        this.themeColorEnabled = enabled;
        applyColor();
    }

    private void applyColor() {
        // A null tint list removes the tint, so the background drawable keeps its own color;
        // otherwise one color is used for every state.
        ViewCompat.setBackgroundTintList(this, themeColorEnabled
                ? ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getAccentColor()) : null);
    }

    @Override
    public void onThemeChanged(ThemeColors2 theme) {
        applyColor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addListener(this);
        applyColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
