/*
 * Builds a filled rounded-rectangle GradientDrawable; every call returns a new drawable.
 */
package utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Shape drawables for dialog backgrounds.
 */
public abstract class ShapeUtil {

    /**
     * A rectangle filled with the colour, corners rounded by the radius in pixels.
     */
    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The one radius applies to all four corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
