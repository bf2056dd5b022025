/*
 * Groups two colour tasks: styling a TabLayout's text colours from the app accent, and rendering a
 * laid-out view into a new bitmap for colour sampling. The extra method names all lead to applyTo
 * or fromView, so changing those two changes every caller.
 */
package app.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import app.resources.ResourceColors;
import common.ColorUtil;

/**
 * Colour helpers of the editor: the colours of the panels' tab strips, and snapshots of a view
 * from which the colour picker samples colours.
 */
public final class ColorConverter {

    /** Text colour of a tab that is not selected: white at 60% opacity. */
    private static final int TAB_TEXT_NORMAL = 0x99FFFFFF;

    private ColorConverter() {
    }

    /**
     * Gives the tabs of tabLayout the editor's colours: dimmed white text, accent text on the
     * selected tab, and no ripple (the indicator marks the selection). Custom tab views keep the
     * colours of their own layouts.
     */
    public static void applyTo(TabLayout tabLayout) {
        int accent = ContextCompat.getColor(tabLayout.getContext(), ResourceColors.accent);
        ColorStateList textColors = ColorUtil.createColorStateList(TAB_TEXT_NORMAL, accent);
        tabLayout.setTabTextColors(textColors);
        // A null ripple colour removes the touch ripple from the tabs.
        tabLayout.setTabRippleColor(null);
    }

    /** Same as {@link #applyTo(TabLayout)}. */
    public static void apply(TabLayout tabLayout) {
        applyTo(tabLayout);
    }

    /** Same as {@link #applyTo(TabLayout)}. */
    public static void setup(TabLayout tabLayout) {
        applyTo(tabLayout);
    }

    /**
     * A snapshot of what view shows now, at its own size; null when the view has not been laid
     * out yet.
     */
    public static Bitmap fromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A new bitmap is made on every call, costing width × height × 4 bytes, about 8 MB for a
        // 1080 × 1920 view. Sampling several points from one snapshot avoids paying that cost
        // again.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints the view and its children as they currently look, into this canvas instead
        // of onto the screen.
        view.draw(canvas);
        return bitmap;
    }

    /** The snapshot of view that the colour picker samples colours from; see {@link #fromView(View)}. */
    public static Bitmap getViewColor(View view) {
        return fromView(view);
    }
}
