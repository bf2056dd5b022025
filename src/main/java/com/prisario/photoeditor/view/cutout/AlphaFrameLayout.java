/*
 * Frame whose checkerboard visibility comes from three flags combined in isTransparencyShown: a
 * background hides it, otherwise either the user's toggle or the forced flag shows it. Every
 * setter calls invalidate so the next draw uses the new state.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.editor.TransparentFrameLayout;

/**
 * Frame of the cut-out screens whose transparency checkerboard can be switched: the user toggles
 * it, a screen can force it on, and it never shows while the picture has a background of its own.
 */
public class AlphaFrameLayout extends TransparentFrameLayout {
    /** The user's choice, switched by {@link #toggleAlpha()}. */
    private boolean alphaEnabled;
    /** Shows the checkerboard whatever the user's choice. */
    private boolean forceAlpha;
    /** A background fills the picture, so there is no transparency to show. */
    private boolean hasBackground;

    public AlphaFrameLayout(Context context) {
        super(context);
    }

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Switches the user's choice of showing the checkerboard. */
    public void toggleAlpha() {
        alphaEnabled = !alphaEnabled;
        invalidate();
    }

    /** The user's choice, whether or not the checkerboard is forced or hidden by a background. */
    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    /** Whether the checkerboard is on screen now. */
    public boolean isAlphaShown() {
        // Reports the combined rule, unlike isAlphaEnabled, which returns only the toggle.
        return isTransparencyShown();
    }

    public void setForceAlpha(boolean forceAlpha) {
        this.forceAlpha = forceAlpha;
        invalidate();
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
        invalidate();
    }

    @Override
    protected boolean isTransparencyShown() {
        // Worked: forceAlpha true with alphaEnabled false shows the checkerboard; setting
        // hasBackground then hides it although both other flags stay as they are.
        return !hasBackground && (alphaEnabled || forceAlpha);
    }
}
