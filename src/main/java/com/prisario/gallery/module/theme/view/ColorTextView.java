/*
 * Switches the text color between a two-state list built from the theme and the colors the view
 * was inflated with. The inflated colors are saved once in the constructor. applyColors picks
 * between them and a fresh list from the current ThemeStyle. It runs at construction, on attach,
 * on each theme change while attached, and when coloring is toggled.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.theme.ThemeListener;
import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;
import theme.ThemeColors2;

/**
 * Text colored from the theme: the accent color when selected, the theme's text color otherwise,
 * updated when the theme changes. With coloring off the text keeps its own colors.
 */
public class ColorTextView extends AppCompatTextView implements ThemeListener {
    private boolean colorEnabled = true;
    /**
     * Captured before any theme color is set, so turning coloring off restores the XML or style
     * colors; later setTextColor calls from outside are not stored here.
     */
    private ColorStateList ownColors;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the platform's default text appearance, as a plain TextView
        // inflated from XML would have.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ownColors = getTextColors();
        applyColors();
    }

    public void setColorEnabled(boolean enabled) {
        this.colorEnabled = enabled;
        applyColors();
    }

    private void applyColors() {
        if (!colorEnabled) {
            setTextColor(ownColors);
            return;
        }
        ThemeStyle style = (ThemeStyle) ThemeManager.getInstance().getCurrentTheme();
        // Empty state set last as the fallback: selected text uses the accent color, every other
        // state uses the text color.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{style.getAccentColor(), style.getTextColor()}));
    }

    @Override
    public void onThemeChanged(ThemeColors2 theme) {
        applyColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addListener(this);
        applyColors();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
