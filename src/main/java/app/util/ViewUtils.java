/*
 * View setters that tolerate null: a null view is ignored, so callers may pass views a layout
 * lacks.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers shared by overlays, popups and ad holders.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            // A null drawable removes the background.
            view.setBackground(drawable);
        }
    }

    /**
     * Marks the view selected only when it is not inside a scrolling list, so marquee texts in it
     * run only on a still screen.
     */
    public static void applyState(View view, boolean scroll) {
        if (view != null) {
            view.setSelected(!scroll);
        }
    }
}
