/*
 * Builds one kind of drawable, a filled rounded rectangle, as a new object on each call.
 */
package app.graphics;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Simple shape drawables built in code.
 */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    /** A rectangle filled with color whose corners have a radius of radius px. */
    public static Drawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // Radius is in pixels; callers working in dp must convert first.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
