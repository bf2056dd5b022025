/*
 * Keeps an image tint that follows the current theme, and copies this view's selected state onto
 * one other view. The tint is a two-state list, so selecting the view switches color without
 * rebuilding it. applyColors rebuilds the list at construction, on attach, when coloring is
 * toggled and on each theme callback. Theme callbacks arrive only while attached, because the view
 * registers with ThemeManager in onAttachedToWindow and removes itself on detach.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import app.theme.ThemeListener;
import app.theme2.ThemeManager;
import app.theme2.ThemeStyle;
import theme.ThemeColors2;

/**
 * An icon (often a check mark) tinted from the theme: the accent color when selected, the icon
 * color otherwise, updated when the theme changes. A linked view (overlay, frame or background
 * of the check) follows the selected state: shown and selected with it, hidden without it.
 */
public class ColorImageView extends AppCompatImageView implements ThemeListener {
    private boolean colorEnabled = true;
    /**
     * Holds at most one linked view; each setter below replaces it rather than adding another.
     */
    private View linkedView;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tints once before attach so the view already has theme colors when first drawn; the
        // current theme must be a ThemeStyle or the cast in applyColors throws.
        applyColors();
    }

    /** Off leaves the image in its own colors. */
    public void setColorEnabled(boolean enabled) {
        this.colorEnabled = enabled;
        applyColors();
    }

    public void setTintEnabled(boolean enabled) {
        setColorEnabled(enabled);
    }

    public void setLinkedView(View view) {
        this.linkedView = view;
        // Only the selected state and visibility are copied here; the new view's background gets
        // the accent tint at the next applyColors call, such as the next attach or theme change.
        updateLinkedView();
    }

    public void attachView(View view) {
        setLinkedView(view);
    }

    public void bindOverlay(View view) {
        setLinkedView(view);
    }

    public void bindOverlayView(View view) {
        setLinkedView(view);
    }

    public void setBackgroundView(View view) {
        setLinkedView(view);
    }

    public void setMaskView(View view) {
        setLinkedView(view);
    }

    /**
     * setChecked, setCheckedState and updateState all go through setSelected, so the linked view
     * is always updated as well.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public void setCheckedState(boolean checked) {
        setSelected(checked);
    }

    public void updateState(boolean checked) {
        setSelected(checked);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after super, so isSelected already reports the new state when it is copied to the
        // linked view.
        updateLinkedView();
    }

    private void updateLinkedView() {
        if (linkedView != null) {
            linkedView.setSelected(isSelected());
            // INVISIBLE rather than GONE keeps the linked view's space in the layout while
            // unselected.
            linkedView.setVisibility(isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void applyColors() {
        if (!colorEnabled) {
            // With coloring off, both the image tint and the linked view's background tint are
            // cleared, so each drawable shows its own colors.
            ImageViewCompat.setImageTintList(this, null);
            if (linkedView != null) {
                ViewCompat.setBackgroundTintList(linkedView, null);
            }
            return;
        }
        ThemeStyle style = (ThemeStyle) ThemeManager.getInstance().getCurrentTheme();
        int accent = style.getAccentColor();
        ImageViewCompat.setImageTintList(this, new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{accent, style.getIconColor()}));
        // A linked view without a background gets no tint, since there is nothing to tint.
        if (linkedView != null && linkedView.getBackground() != null) {
            ViewCompat.setBackgroundTintList(linkedView, ColorStateList.valueOf(accent));
        }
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
        // Paired with the addListener in onAttachedToWindow, so each attach adds one registration
        // and each detach removes it.
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
