/*
 * Builds a new GradientDrawable on each call, so every caller gets its own instance rather than a
 * shared one.
 */
package ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables of the dialogs built in code.
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /** A rectangle filled with color whose corners have a radius of radius px. */
    public static Drawable createRoundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // One radius applies to all four corners; 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
