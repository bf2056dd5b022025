/*
 * Builds simple background drawables in code, so a view needs no XML drawable for a flat rounded
 * colour or a pressed highlight.
 */
package app.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Plain drawables made in code: rounded rectangles and pressed-state selectors.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** A rectangle of the colour with all corners rounded by radius pixels. */
    public static Drawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** normalColor normally, pressedColor while pressed or focused. */
    public static Drawable createSelector(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        // StateListDrawable uses the first state set that matches. The empty set matches
        // everything, so it must come last, or the pressed colour would never show.
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }
}
