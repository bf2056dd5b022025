/*
 * Makes one filled rounded rectangle per call; each result is its own object, so tinting one
 * leaves others unchanged.
 */
package app.helper;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds plain shape drawables for dialog and panel backgrounds.
 */
public abstract class ShapeHelper {

    /**
     * A rectangle filled with the colour, corners rounded by the radius in pixels.
     */
    public static GradientDrawable createRoundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // A radius of 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
